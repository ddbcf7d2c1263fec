/*
 * Declares no methods of its own and reuses JokeView's loading, result and error callbacks.
 */
package com.zalvatra.teamapp.view;

public interface SDVideoView extends JokeView{
}
