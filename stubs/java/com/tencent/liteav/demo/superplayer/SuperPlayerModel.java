// Stand-in for the Tencent SuperPlayer demo's SuperPlayerModel: what to play (stream URL) and its title.
package com.tencent.liteav.demo.superplayer;

public class SuperPlayerModel {
    public String url;
    public String title;
}
