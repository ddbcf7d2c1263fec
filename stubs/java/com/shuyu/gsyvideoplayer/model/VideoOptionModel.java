// Stand-in for GSYVideoPlayer's VideoOptionModel: element type of the manager's (here always empty) decoder option list.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
}
