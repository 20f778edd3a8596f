/*
 * Stand-in for the phone's SMS sending (a device). MicroEmulator opens "sms://number" through this
 * class name. Like a phone without service, send refuses with an IOException; only a test's own
 * call to deliver(true) makes it deliver, and each delivered message is kept in sent.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {

    /** Each delivered message as { number, text }. */
    public static final List<String[]> sent = new Vector<String[]>();

    private static boolean delivering = false;

    private String number;

    public static void deliver(boolean on) {
        delivering = on;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        number = name.substring(name.indexOf("://") + 3);
        return this;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message msg) throws IOException {
        if (!delivering) {
            throw new IOException("No network service");
        }
        sent.add(new String[] { number, ((Text) msg).text });
    }

    public void close() {
    }

    private static class Text implements TextMessage {
        String text;

        public void setPayloadText(String data) {
            text = data;
        }
    }
}
