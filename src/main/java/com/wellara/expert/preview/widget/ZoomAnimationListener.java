/*
 * Callbacks for zoom steps around a focus point, then one completion.
 */
package com.wellara.expert.preview.widget;

public interface ZoomAnimationListener
{
    public void onZoom( float scaleFactor, float focusX, float focusY );
    public void onComplete();
}
