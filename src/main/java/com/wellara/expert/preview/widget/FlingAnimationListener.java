/*
 * Callbacks from FlingAnimation: a move per step, then one completion.
 */
package com.wellara.expert.preview.widget;

public interface FlingAnimationListener
{
    public void onMove( float moveX, float moveY );
    public void onComplete();
}
