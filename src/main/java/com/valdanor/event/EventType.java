/*
 * Holds the integer event codes; TRACK, 0, is the value EventCodeMapper returns for names it does
 * not know.
 */
package com.valdanor.event;

public class EventType {

    public static final int TRACK = 0;
    public static final int EXPOSE = 1;
    public static final int CLICK = 2;
    public static final int SHAKE = 3;
    public static final int RENDER = 4;
}
