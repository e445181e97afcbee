/*
 * Holds a fixed six-row keyboard layout, drawn on a 1920 by 1080 design grid and scaled to the
 * given screen size, and answers hit tests and geometry queries on it. The constructor builds one
 * KeyRegion per key, with scaled bounds and a label, and stores it in a SparseArray. Each id's
 * hundreds digit is the row and its last two digits are the position in that row. findKeyAt turns
 * a touch point into such an id, and the getters read back a key's label, size and position by id.
 */
package com.melverix.wifimouse.HD.util;

import android.content.Context;
import android.util.SparseArray;

public class VirtualKeyboard {
    private android.content.Context context;
    private SparseArray<KeyRegion> keys = null;
    /**
     * These starting values are always replaced by the constructor arguments before any bounds are
     * computed, so only w and h set the scale.
     */
    private int screenWidth = 800, screenHeight = 480;
    /**
     * Every literal coordinate in the constructor is in these design units; a key's screen value
     * is its design value times the screen size divided by these.
     */
    private int designWidth = 1920, designHeight = 1080;
    /**
     * w and h are the target size in pixels; all 74 keys are built and stored here, and keys is
     * filled nowhere else.
     */
    VirtualKeyboard(android.content.Context ctx, int w, int h, int type){
        context = ctx;

        screenWidth = w;
        screenHeight = h;

        // SparseArray keeps its ids in ascending order, and findKeyAt relies on that order where
        // regions overlap.
        keys = new SparseArray<KeyRegion>();
        keys.clear();

        KeyRegion key100 = new KeyRegion();
        KeyRegion key101 = new KeyRegion();
        KeyRegion key102 = new KeyRegion();
        KeyRegion key103 = new KeyRegion();
        KeyRegion key104 = new KeyRegion();
        KeyRegion key105 = new KeyRegion();
        KeyRegion key106 = new KeyRegion();
        KeyRegion key107 = new KeyRegion();
        KeyRegion key108 = new KeyRegion();
        KeyRegion key109 = new KeyRegion();
        KeyRegion key110 = new KeyRegion();
        KeyRegion key111 = new KeyRegion();
        KeyRegion key112 = new KeyRegion();
        KeyRegion key201 = new KeyRegion();
        KeyRegion key202 = new KeyRegion();
        KeyRegion key203 = new KeyRegion();
        KeyRegion key204 = new KeyRegion();
        KeyRegion key205 = new KeyRegion();
        KeyRegion key206 = new KeyRegion();
        KeyRegion key207 = new KeyRegion();
        KeyRegion key208 = new KeyRegion();
        KeyRegion key209 = new KeyRegion();
        KeyRegion key210 = new KeyRegion();
        KeyRegion key211 = new KeyRegion();
        KeyRegion key212 = new KeyRegion();
        KeyRegion key213 = new KeyRegion();
        KeyRegion key214 = new KeyRegion();
        KeyRegion key301 = new KeyRegion();
        KeyRegion key302 = new KeyRegion();
        KeyRegion key303 = new KeyRegion();
        KeyRegion key304 = new KeyRegion();
        KeyRegion key305 = new KeyRegion();
        KeyRegion key306 = new KeyRegion();
        KeyRegion key307 = new KeyRegion();
        KeyRegion key308 = new KeyRegion();
        KeyRegion key309 = new KeyRegion();
        KeyRegion key310 = new KeyRegion();
        KeyRegion key311 = new KeyRegion();
        KeyRegion key312 = new KeyRegion();
        KeyRegion key313 = new KeyRegion();
        KeyRegion key314 = new KeyRegion();
        KeyRegion key401 = new KeyRegion();
        KeyRegion key402 = new KeyRegion();
        KeyRegion key403 = new KeyRegion();
        KeyRegion key404 = new KeyRegion();
        KeyRegion key405 = new KeyRegion();
        KeyRegion key406 = new KeyRegion();
        KeyRegion key407 = new KeyRegion();
        KeyRegion key408 = new KeyRegion();
        KeyRegion key409 = new KeyRegion();
        KeyRegion key410 = new KeyRegion();
        KeyRegion key411 = new KeyRegion();
        KeyRegion key412 = new KeyRegion();
        KeyRegion key501 = new KeyRegion();
        KeyRegion key502 = new KeyRegion();
        KeyRegion key503 = new KeyRegion();
        KeyRegion key504 = new KeyRegion();
        KeyRegion key505 = new KeyRegion();
        KeyRegion key506 = new KeyRegion();
        KeyRegion key507 = new KeyRegion();
        KeyRegion key508 = new KeyRegion();
        KeyRegion key509 = new KeyRegion();
        KeyRegion key510 = new KeyRegion();
        KeyRegion key511 = new KeyRegion();
        KeyRegion key512 = new KeyRegion();
        KeyRegion key601 = new KeyRegion();
        KeyRegion key602 = new KeyRegion();
        KeyRegion key603 = new KeyRegion();
        KeyRegion key604 = new KeyRegion();
        KeyRegion key605 = new KeyRegion();
        KeyRegion key606 = new KeyRegion();
        KeyRegion key607 = new KeyRegion();
        KeyRegion key608 = new KeyRegion();
        KeyRegion key609 = new KeyRegion();

       // ESC starts at the 50-unit left margin that every row uses and is 150 units wide, wider
       // than the 110 of the function keys.
       key100.setBounds(50* screenWidth/designWidth,120* screenHeight/designHeight,150* screenWidth/designWidth,124* screenHeight/designHeight);    key100.setLabel("ESC");  keys.put(100,key100);
       // The arguments are left, top, width and height in design units, as the steps between keys
       // show: F1 at 274 with width 110 ends at 384, 12 before F2 at 396. Each value is scaled
       // with integer math, multiplying before dividing so small ratios are not lost. On an 800 by
       // 480 screen F1 gets 274*800/1920 = 114, top 120*480/1080 = 53, width 110*800/1920 = 45 and
       // height 124*480/1080 = 55, each truncated.
       key101.setBounds(274* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key101.setLabel("F1");   keys.put(101,key101);
       key102.setBounds(396* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key102.setLabel("F2");   keys.put(102,key102);
       key103.setBounds(518* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key103.setLabel("F3");   keys.put(103,key103);
       key104.setBounds(640* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key104.setLabel("F4");   keys.put(104,key104);
       // F5 starts 84 units after F4 ends at 750, which splits the function keys into groups of
       // four; F9 at 1394 repeats the same gap after F8 ends at 1310.
       key105.setBounds(834* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key105.setLabel("F5");   keys.put(105,key105);
       key106.setBounds(956* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key106.setLabel("F6");   keys.put(106,key106);
       key107.setBounds(1078* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key107.setLabel("F7");   keys.put(107,key107);
       key108.setBounds(1200* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key108.setLabel("F8");   keys.put(108,key108);
       key109.setBounds(1394* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key109.setLabel("F9");   keys.put(109,key109);
       key110.setBounds(1516* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key110.setLabel("F10");  keys.put(110,key110);
       key111.setBounds(1638* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key111.setLabel("F11");  keys.put(111,key111);
       // F12 ends at 1760 + 110 = 1870, the right edge shared by the last key of rows 2, 3, 5 and
       // 6, leaving a 50-unit margin that matches the left one.
       key112.setBounds(1760* screenWidth/designWidth,120* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key112.setLabel("F12");  keys.put(112,key112);
       // Row 2 starts at y 298, 178 below row 1's top; from here rows step by 144 with a height of
       // 124, leaving 20-unit gaps between them.
       key201.setBounds(50* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);     key201.setLabel("`");    keys.put(201,key201);
       // Number-row keys step by 121 with a width of 110, an 11-unit gap.
       key202.setBounds(171* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key202.setLabel("1");    keys.put(202,key202);
       key203.setBounds(292* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key203.setLabel("2");    keys.put(203,key203);
       key204.setBounds(413* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key204.setLabel("3");    keys.put(204,key204);
       key205.setBounds(534* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key205.setLabel("4");    keys.put(205,key205);
       key206.setBounds(655* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key206.setLabel("5");    keys.put(206,key206);
       key207.setBounds(776* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key207.setLabel("6");    keys.put(207,key207);
       key208.setBounds(897* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key208.setLabel("7");    keys.put(208,key208);
       key209.setBounds(1018* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key209.setLabel("8");    keys.put(209,key209);
       key210.setBounds(1139* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key210.setLabel("9");    keys.put(210,key210);
       key211.setBounds(1260* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key211.setLabel("0");    keys.put(211,key211);
       key212.setBounds(1381* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key212.setLabel("-");    keys.put(212,key212);
       key213.setBounds(1502* screenWidth/designWidth,298* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);   key213.setLabel("=");    keys.put(213,key213);
       // BAS runs from 1630 to the right edge with a width of 240, 18 units after "=" ends at
       // 1612.
       key214.setBounds(1630* screenWidth/designWidth,298* screenHeight/designHeight,240* screenWidth/designWidth,124* screenHeight/designHeight);   key214.setLabel("BAS");  keys.put(214,key214);
       // TAB is 170 wide, so row 3's letter keys start at 231 and step by 121 as in row 2.
       key301.setBounds(50* screenWidth/designWidth,442* screenHeight/designHeight,170* screenWidth/designWidth,124* screenHeight/designHeight);     key301.setLabel("TAB");  keys.put(301,key301);
       key302.setBounds(231* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key302.setLabel("q");    keys.put(302,key302);
       key303.setBounds(352* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key303.setLabel("w");    keys.put(303,key303);
       key304.setBounds(473* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key304.setLabel("e");    keys.put(304,key304);
        key305.setBounds(594* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key305.setLabel("r");    keys.put(305,key305);
        key306.setBounds(715* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key306.setLabel("t");    keys.put(306,key306);
        key307.setBounds(836* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key307.setLabel("y");    keys.put(307,key307);
        key308.setBounds(957* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key308.setLabel("u");    keys.put(308,key308);
        // "i" starts at 1076, 119 after "u", so the next keys sit 2 units left of the 121 step
        // until "." at 1562 steps 123 back onto it.
        key309.setBounds(1076* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key309.setLabel("i");    keys.put(309,key309);
        key310.setBounds(1197* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key310.setLabel("o");    keys.put(310,key310);
        key311.setBounds(1318* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key311.setLabel("p");    keys.put(311,key311);
        key312.setBounds(1439* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key312.setLabel(",");    keys.put(312,key312);
        // "." spans 1562 to 1672 and RTN starts at 1615, so the two overlap between 1615 and 1672;
        // findKeyAt returns 313 there because lower ids are checked first.
        key313.setBounds(1562* screenWidth/designWidth,442* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key313.setLabel(".");    keys.put(313,key313);
        // RTN is 268 tall, two 124-unit rows plus the 20-unit gap, and reaches 442 + 268 = 710,
        // the bottom of row 4, so it also covers the right end of that row.
        key314.setBounds(1615* screenWidth/designWidth,442* screenHeight/designHeight,255* screenWidth/designWidth,268* screenHeight/designHeight); key314.setLabel("RTN");  keys.put(314,key314);
        // CAP is 222 wide, so row 4's letters start at 283 with the same 121 step.
        key401.setBounds(50* screenWidth/designWidth,586* screenHeight/designHeight,222* screenWidth/designWidth,124* screenHeight/designHeight);   key401.setLabel("CAP");  keys.put(401,key401);
        key402.setBounds(283* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key402.setLabel("a");    keys.put(402,key402);
        key403.setBounds(404* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key403.setLabel("s");    keys.put(403,key403);
        key404.setBounds(525* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key404.setLabel("d");    keys.put(404,key404);
        key405.setBounds(646* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key405.setLabel("f");    keys.put(405,key405);
        key406.setBounds(767* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key406.setLabel("g");    keys.put(406,key406);
        key407.setBounds(888* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key407.setLabel("h");    keys.put(407,key407);
        key408.setBounds(1009* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key408.setLabel("j");    keys.put(408,key408);
        key409.setBounds(1130* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key409.setLabel("k");    keys.put(409,key409);
        key410.setBounds(1251* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key410.setLabel("l");    keys.put(410,key410);
        key411.setBounds(1372* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key411.setLabel(":");    keys.put(411,key411);
        // Row 4's last key ends at 1493 + 110 = 1603, 12 units before RTN's left edge at 1615.
        key412.setBounds(1493* screenWidth/designWidth,586* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key412.setLabel("\"");   keys.put(412,key412);
        // Row 5 repeats row 3's start: a 170-wide key, then 110-wide keys from 231 stepping by
        // 121.
        key501.setBounds(50* screenWidth/designWidth,730* screenHeight/designHeight,170* screenWidth/designWidth,124* screenHeight/designHeight);     key501.setLabel("SHIFT");keys.put(501,key501);
        key502.setBounds(231* screenWidth/designWidth,730* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key502.setLabel("/");    keys.put(502,key502);
        key503.setBounds(352* screenWidth/designWidth,730* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key503.setLabel("z");    keys.put(503,key503);
        key504.setBounds(473* screenWidth/designWidth,730* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key504.setLabel("x");    keys.put(504,key504);
        key505.setBounds(594* screenWidth/designWidth,730* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);    key505.setLabel("c");    keys.put(505,key505);
        key506.setBounds(715* screenWidth/designWidth,730* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key506.setLabel("v");    keys.put(506,key506);
        key507.setBounds(836* screenWidth/designWidth,730* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key507.setLabel("b");    keys.put(507,key507);
        key508.setBounds(957* screenWidth/designWidth,730* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight);  key508.setLabel("n");    keys.put(508,key508);
        key509.setBounds(1078* screenWidth/designWidth,730* screenHeight/designHeight,110* screenWidth/designWidth,124* screenHeight/designHeight); key509.setLabel("m");    keys.put(509,key509);
        // PGUP, UP and PGDN sit in columns at 1199, 1440 and 1615, which LF, DW and RT reuse in
        // row 6, so each pair lines up vertically.
        key510.setBounds(1199* screenWidth/designWidth,730* screenHeight/designHeight,225* screenWidth/designWidth,124* screenHeight/designHeight); key510.setLabel("PGUP"); keys.put(510,key510);
        // UP is 159 wide and leaves 16 units on each side: PGUP ends at 1424 and PGDN starts at
        // 1615.
        key511.setBounds(1440* screenWidth/designWidth,730* screenHeight/designHeight,159* screenWidth/designWidth,124* screenHeight/designHeight); key511.setLabel("UP");   keys.put(511,key511);
        key512.setBounds(1615* screenWidth/designWidth,730* screenHeight/designHeight,255* screenWidth/designWidth,124* screenHeight/designHeight); key512.setLabel("PGDN"); keys.put(512,key512);
        // Row 6 ends at 874 + 124 = 998, inside the 1080 design height, and its keys have mixed
        // widths with gaps of 14 to 18 units.
        key601.setBounds(50* screenWidth/designWidth,874* screenHeight/designHeight,170* screenWidth/designWidth,124* screenHeight/designHeight);   key601.setLabel("CTRL"); keys.put(601,key601);
        key602.setBounds(238* screenWidth/designWidth,874* screenHeight/designHeight,136* screenWidth/designWidth,124* screenHeight/designHeight);  key602.setLabel("WIN");  keys.put(602,key602);
        key603.setBounds(392* screenWidth/designWidth,874* screenHeight/designHeight,222* screenWidth/designWidth,124* screenHeight/designHeight); key603.setLabel("ALT");  keys.put(603,key603);
        key604.setBounds(632* screenWidth/designWidth,874* screenHeight/designHeight,173* screenWidth/designWidth,124* screenHeight/designHeight); key604.setLabel("SPC");  keys.put(604,key604);
        key605.setBounds(823* screenWidth/designWidth,874* screenHeight/designHeight,173* screenWidth/designWidth,124* screenHeight/designHeight); key605.setLabel("HOME"); keys.put(605,key605);
        key606.setBounds(1010* screenWidth/designWidth,874* screenHeight/designHeight,173* screenWidth/designWidth,124* screenHeight/designHeight); key606.setLabel("END");  keys.put(606,key606);
        key607.setBounds(1199* screenWidth/designWidth,874* screenHeight/designHeight,225* screenWidth/designWidth,124* screenHeight/designHeight); key607.setLabel("LF");   keys.put(607,key607);
        key608.setBounds(1440* screenWidth/designWidth,874* screenHeight/designHeight,159* screenWidth/designWidth,124* screenHeight/designHeight); key608.setLabel("DW");   keys.put(608,key608);
        key609.setBounds(1615* screenWidth/designWidth,874* screenHeight/designHeight,255* screenWidth/designWidth,124* screenHeight/designHeight); key609.setLabel("RT");   keys.put(609,key609);
    }

	/**
	 * Returns the id of the first region, in ascending id order, whose contains(x, y) is true. It
	 * returns -1 when the point falls in a margin, in a gap between keys or outside the layout. x
	 * and y must be in the same scaled pixels as the bounds.
	 */
	public int findKeyAt(int x, int y) {
		int keyID = -1;
		for (int i = 0; i < keys.size();i++) {
			int id = keys.keyAt(i);
			KeyRegion k = keys.get(id);
			if (k.contains(x, y)) {
				keyID = id;
				break;
			}
		}
		return keyID;
	}

    /**
     * id must be one stored by the constructor; SparseArray.get returns null for any other id,
     * such as the -1 from a missed findKeyAt, and the call then throws a NullPointerException. The
     * same holds for each getter below.
     */
    public String getKeyLabel(int id) {
		return keys.get(id).getLabel();
	}

    public int getKeyWidth(int id) {
		return keys.get(id).getWidth();
	}

    public int getKeyHeight(int id) {
		return keys.get(id).getHeight();
	}

    public int getKeyX(int id) {
		return keys.get(id).getX();
	}

    public int getKeyY(int id) {
		return keys.get(id).getY();
	}
	
}
