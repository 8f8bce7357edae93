/*
 * Starts the Application declared in the manifest under Robolectric and checks what
 * BaseApplication.onCreate leaves set up. That covers the singleton reachable through both
 * BaseApplication and ApplicationHelper, the purchaser app domain, the base and share URLs, the
 * document text source, an initialized ImageLoader and a client identifier code.
 */
package com.daldalor.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daldalor.api.constant.Constant;
import com.daldalor.api.helper.ApplicationHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application named in the manifest starts: BaseApplication.onCreate runs through. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void applicationFromManifestStarts() {
        // Robolectric creates the manifest's application class and runs its onCreate before the
        // test, so this cast holds only if the manifest names BaseApplication.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, ApplicationHelper.getAppApplication());
        assertEquals(Constant.APP_DOMAIN_PURCHASER, app.getAppDomain());
        assertEquals("http://api.grocer.example/cgi", Constant.URL_BASE);
        assertTrue(Constant.URL_SHARE_DOWNLOAD.endsWith("type=purchaser"));
        assertNotNull(BaseApplication.getDoc());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(app.getClientIdentifierCode());
    }
}
