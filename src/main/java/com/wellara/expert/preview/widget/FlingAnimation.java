package com.wellara.expert.preview.widget;

/**
 * Fling that slides a view with decaying velocity. Each update moves by velocity times elapsed
 * seconds, then shrinks both velocities by factor and reports the move to the listener.
 */
public class FlingAnimation implements Animation
{
    private float velocityX;
    private float velocityY;

    /**
     * Per-step multiplier; below 1 the speed decays, while 1 or more never lets it fall below
     * threshold.
     */
    private float factor = 0.9f;
    private float threshold = 50f;

    private FlingAnimationListener listener;


    @Override
    public boolean update( GestureImageView view, long durationMillis )
    {
        // Move is taken from the velocity before decay, e.g. velocityX 1000 over 16 ms gives moveX
        // 16, then velocityX becomes 900.
        float secFactor = durationMillis/1000f;
        float moveX = velocityX*secFactor;
        float moveY = velocityY*secFactor;

        velocityX *= factor;
        velocityY *= factor;

        // Both axes must stay above 50, so a purely horizontal fling with velocityY 0 ends after
        // its first step.
        boolean continueAnimation = Math.abs( velocityX ) > threshold && Math.abs( velocityY ) > threshold;

        // Without a listener the velocities still decay and the return value is unchanged; only
        // the callbacks are skipped.
        if( listener != null )
        {
            listener.onMove( moveX, moveY );

            // onComplete follows the final onMove in the same call, so a listener sees the last
            // move before completion.
            if( !continueAnimation )
            {
                listener.onComplete();
            }
        }

        return continueAnimation;
    }


    public void setVelocityX( float velocityX )
    {
        this.velocityX = velocityX;
    }


    public void setVelocityY( float velocityY )
    {
        this.velocityY = velocityY;
    }


    public void setFactor( float factor )
    {
        this.factor = factor;
    }


    public void setListener( FlingAnimationListener listener )
    {
        this.listener = listener;
    }
}
