package com.ls.skiresort;

import static org.junit.Assert.assertNotNull;

import com.ls.skiresort.config.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCreatesTheModel() {
        assertNotNull(Model.INSTANCE.getProfileProxy());
    }
}
