package org.prirotia.swe.webclient.sos.transaction;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MsgCenter {

    /**
     * Creates formated message and forwards it to be printed
     * @param msg the String to be printed
     */
    static public void addStringMsg(String msg) {
        doOutputMsg(msg);
    }


    /**
     * The actual message-printing method
     * @param msg the message to print.
     */
    private static void doOutputMsg(String msg) {
        // A new formatter per call keeps concurrent callers from sharing one.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Prints a timestamp line, then the indented message and a blank line.
        System.out.println(f.format(new Date()) + "\r\n" +
                "   " + msg + "\r\n");
    }

}
