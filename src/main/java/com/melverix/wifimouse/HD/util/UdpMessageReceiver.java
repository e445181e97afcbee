/*
 * Listens on UDP port 2008 on a background thread and hands each name carried in a "BC" packet,
 * with the sender's address, to a MessageListener. start creates and runs a new thread. stop only
 * raises a volatile flag, which the loop notices within about a second because receive times out
 * after 1000 ms; the socket is then closed. A setup failure closes the socket and reports
 * onSocketError instead.
 */
package com.melverix.wifimouse.HD.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

public class UdpMessageReceiver{
	public interface MessageListener{
		public void onSocketError();
		public void onMessage(String host,String message);
	}
	private MessageListener listener = null;
	private UdpReceiveThread receiverThread;
	class UdpReceiveThread extends Thread{		
		private volatile boolean stopped = false;
		public void requestStop(){
			stopped = true;
		}
		public void run(){
			DatagramSocket  socket = null;
			DatagramPacket packet;
			try {
				socket = new DatagramSocket(null);
				byte[] data = new byte[1024];
				// Address reuse has to be set while the socket is still unbound, which is why it
				// is created with a null address and bound afterwards.
				socket.setReuseAddress(true);
				socket.bind(new InetSocketAddress(2008));
				packet = new DatagramPacket(data, data.length);
				socket.setSoTimeout(1000);
			} catch (Exception e) {
				e.printStackTrace();
				if(socket!=null){
					socket.close();
				}
				if(listener!=null){
					listener.onSocketError();
				}
				return;
			}
			while(!stopped){
				try {
					socket.receive(packet);
				}catch(Exception e) {
					continue;
				}
				// The copy covers the whole 1024-byte buffer rather than the received length, so
				// data.length is always 1024.
				byte[] data = new byte[packet.getData().length];
				System.arraycopy(packet.getData(), 0,data,0, packet.getData().length);
				if(data.length>=5){
					if(data[0]=='B'&&data[1]=='C'){
						// three-character decimal length field, spaces are skipped
						int len = 0;
						if(data[2] != ' ') {
							// Masking with 0xcf clears the 0x30 bits and turns an ASCII digit into
							// its value, so "012" gives 0 + 10 + 2 = 12.
							len += 100 * (data[2] & 0xcf);
						}
						if(data[3] != ' ') {
							len += 10 * (data[3] & 0xcf);
						}
						if(data[4] != ' ') {
							len += (data[4] & 0xcf);
						}

						String userName = "";
						// A length of zero, or one that runs past the buffer, leaves the name
						// empty, and empty names are never reported.
						if (len > 0 && len <= data.length - 5) {
							byte[] nameField = new byte[len];
							System.arraycopy(data, 5, nameField, 0, len);
							try {
								userName = new String(nameField,0,nameField.length,"UTF-8");
							} catch (Exception e) {
								userName = "";
							}
						}
						String host = packet.getAddress().getHostAddress();
						if(userName.length() > 0 ) {
							if (!stopped && listener != null) {
								listener.onMessage(host, userName);
							}
						}
						try{
							// Each handled "BC" packet pauses the loop for 300 to 399 ms.
							Thread.sleep(300+(int)(Math.random()*100));
						}catch(Exception e){
							
						}
					}
				}
			}
			if(socket!=null){
				socket.close();
			}
			
		}
	}
	
	public void start(){
		receiverThread = new UdpReceiveThread();
		receiverThread.start();
	}
	public void stop(){
		// This must follow start, since receiverThread is null until then.
		receiverThread.requestStop();
	}
	public void setListener(MessageListener listener){
		this.listener = listener;
	}
}
