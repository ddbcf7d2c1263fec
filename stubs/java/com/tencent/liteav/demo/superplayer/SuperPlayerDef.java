// Stand-in for the Tencent SuperPlayer demo's SuperPlayerDef: the player's display modes and play states.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerDef {
    public enum PlayerMode {WINDOW, FULLSCREEN, FLOAT}

    public enum PlayerState {INIT, PLAYING, PAUSE, LOADING, END}
}
