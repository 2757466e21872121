package com.ixvavia.express.reshaper;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import com.ixvavia.express.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class UrduReshaperTest {

    @Test
    public void joinsLettersByHandOnlyWhereThePlatformDoesNot() {
        assertEquals("کتاب", UrduReshaper.reshapeIfRequired("کتاب"));
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.HONEYCOMB_MR2);
        try {
            // Initial, medial, final; alef joins nothing after it, so the next letter stands alone.
            assertEquals("\uFB90\uFE98\uFE8E\uFE8F", UrduReshaper.reshapeIfRequired("کتاب"));
            // A mark is looked through; a space and a hamza break the joining.
            assertEquals("\uFE91\u064E\uFE96 \uFEE3\uFE8E\uFE80", UrduReshaper.reshapeIfRequired("بَت ماء"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
