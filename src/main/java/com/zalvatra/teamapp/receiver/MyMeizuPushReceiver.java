/*
 * Subclasses the push library's Meizu receiver without adding any behaviour.
 */
package com.zalvatra.teamapp.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MyMeizuPushReceiver  extends MeizuPushReceiver{
}
