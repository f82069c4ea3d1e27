/*
 * Callback receiving each step's x and y movement of a move animation.
 */
package com.wellara.expert.preview.widget;

public interface MoveAnimationListener
{
    public void onMove( float moveX, float moveY );

}
