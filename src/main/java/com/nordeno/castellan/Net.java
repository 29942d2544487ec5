/*
 * Static holder for one peer connection. setSocket installs only the first socket, wraps its
 * output and input streams in a NetSender and a NetWatcher, and fires "Net Open" to the registered
 * listeners. clearSocket stops both after a 1.5 second pause, empties the dispatcher queue, fires
 * "Net Closed" and closes the socket. Messages are tagged with the kXxxMsg ids and sent as NetMsg
 * objects.
 */
package com.nordeno.castellan;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;

class Net
{
  //***** Public Constants *****

  static final int kDefaultPort = 3373;
  static final String kProtocolVersionStr = "01";

  //***** Class Constants *****

  static final int kHandshakeMsg = 1;
  static final int kControlMsg = 2;
  static final int kMapSaveMsg = 3;
  static final int kMovesMsg = 4;
  static final int kScriptMsg = 5;
  static final int kParleyMsg = 6;
  static final int kTimeoutMsg = 7;
  static final int kEstablishNetGameIDMsg = 8;
  static final int kNetGameIDSynchMsg = 9;
  
  //***** Class Variables *****

  private static NetSender gSender = null;
  static NetDispatcher itsDispatcher = new NetDispatcher();
  private static Socket itsSocket = null;
  private static NetWatcher itsWatcher = null;
  private static ActionListener itsActionListener = null;

  //***** Class Methods *****

  static void sendMsg(int id, Object obj, boolean delayable, Callback callback)
  {
    // Messages sent before setSocket or after clearSocket are silently dropped.
    if (gSender == null) return;
    gSender.sendMsg(id, obj, delayable, callback);
  }

  static void sendMsg(int id, Object obj, boolean delayable)
  {
    sendMsg(id, obj, delayable, null);
  }

  static void sendControlMsg(String str, boolean delayable)
  {
    sendMsg(kControlMsg, str, delayable);
  }

  static void sendControlMsg(String str)
  {
    sendControlMsg(str, true);
  }

  static void addActionListener(ActionListener l)
  {
    // AWTEventMulticaster chains all listeners into one, so sendEvent makes a single call that
    // reaches each of them.
    itsActionListener = AWTEventMulticaster.add(itsActionListener, l);
  }

  static void removeActionListener(ActionListener l)
  {
    itsActionListener = AWTEventMulticaster.remove(itsActionListener, l);
  }

  static void sendEvent(String cmd)
  {
    // The dispatcher is given as the event source, so listeners get it from getSource().
    ActionEvent e = new ActionEvent(itsDispatcher, ActionEvent.ACTION_FIRST, cmd);
    if (itsActionListener != null)
      itsActionListener.actionPerformed(e);
  }

  /**
   * Synchronized so two sockets arriving together cannot both be installed; any socket after the
   * first is closed and ignored.
   */
  static synchronized void setSocket(Socket s) throws IOException
  {
    if (itsSocket != null) 
    { // Connection already established:
      try { s.close(); } catch (IOException e) {}
      return;
    }

    itsSocket = s;
    gSender = new NetSender(itsSocket.getOutputStream());
    itsWatcher = new NetWatcher(itsSocket.getInputStream());
    sendEvent("Net Open");
  }

  static InetAddress getRemoteAddress()
  {
    // Requires isConnected(), since itsSocket is null otherwise.
    return itsSocket.getInetAddress();
  }

  static void clearSocket()
  {
    try { Thread.sleep(1500); } catch (InterruptedException e) {}

    if (gSender != null)
    {
      gSender.pleaseStop();
      gSender = null;
    }
    if (itsWatcher != null)
    {
      itsWatcher.pleaseStop();
      itsWatcher = null;
    }
    itsDispatcher.clearQueue();
    // "Net Closed" fires only if a socket was set, and it fires before that socket is closed.
    if (isConnected())
    {
      sendEvent("Net Closed");
      try { itsSocket.close(); }
      catch(IOException e) {}
      itsSocket = null;
    }
  }

  static boolean isConnected()
  { 
    return itsSocket != null;
  }

  //-----------------------------------------------------------------------
  //***** Internal Structures *****

  static class NetMsg implements Serializable
  {
    //***** Instance Variables *****

    int objTypeID;
    Object obj;
    /**
     * Being transient, the callback is not serialized and arrives as null on the receiving side.
     */
    transient Callback callback;

    //***** Creation *****

    public NetMsg(int objTypeID, Object obj, Callback callback)
    {
      this.objTypeID = objTypeID;
      this.obj = obj;
      this.callback = callback;
    }

  }
}
