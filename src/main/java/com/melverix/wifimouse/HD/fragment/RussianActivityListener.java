/*
 * Opens RussianActivity when its view is clicked, starting it from the keyboard page's fragment
 * with that fragment's activity as context.
 */
package com.melverix.wifimouse.HD.fragment;

import android.content.Intent;
import android.view.View;

import com.melverix.wifimouse.HD.activity.RussianActivity;

class RussianActivityListener implements View.OnClickListener {
    final KeyboardFragment owner;

    RussianActivityListener(KeyboardFragment outer) {
        owner = outer;
    }

    /**
     *                  跳转俄文键盘界面
     * @param view      Russian jump interface view
     */
    @Override
    public void onClick(View view) {
        owner.startActivity(new Intent(owner.getActivity(), RussianActivity.class));
    }
}
