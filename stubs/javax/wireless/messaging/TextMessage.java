/*
 * Stand-in for the phone's WMA (JSR 120) API, which no registry serves: only the members the game
 * calls. It goes on the compile and emulator class paths, never into the MIDlet JAR.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

    void setPayloadText(String data);
}
