package com.wellara.expert.robo;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own shadow of MediaStore.Images.Media fakes getBitmap with a blank image. A shadow
 * with no @Implementation methods replaces it, so the real getBitmap decodes the bytes the
 * ContentResolver opens. Registered in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class RealImagesMedia {
}
