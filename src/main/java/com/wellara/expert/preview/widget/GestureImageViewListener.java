/*
 * Callbacks reporting touch position, scale changes and position factors from a gesture image
 * view.
 */
package com.wellara.expert.preview.widget;

public interface GestureImageViewListener
{
    public void onTouch( float cursorX, float cursorY );
    public void onScale( float scaleFactor );
    public void onPosition( float xFactor, float yFactor );
}
