/*
 * Contract for one animation step, called with elapsed milliseconds; FlingAnimation returns
 * whether to keep running.
 */
package com.wellara.expert.preview.widget;

public interface Animation {
    public boolean update( GestureImageView view, long durationMillis );
}
