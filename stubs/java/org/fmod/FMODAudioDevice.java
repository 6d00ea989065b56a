/*
 * Stand-in for the sound library's Java audio device (org.fmod), which no registry serves. It plays
 * nothing: the native sound engine it would feed is not here. It only knows whether it was started.
 */
package org.fmod;

public class FMODAudioDevice {
    public boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
