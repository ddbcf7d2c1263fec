/*
 * Adds nothing to JokeView, so login screens use only its inherited callbacks.
 */
package com.zalvatra.teamapp.view;

public interface LoginView extends JokeView{
}
