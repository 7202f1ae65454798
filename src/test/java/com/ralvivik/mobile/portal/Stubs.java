package com.ralvivik.mobile.portal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvivik.mobile.portal.dataBase.DBAdapterPortal;
import com.ralvivik.mobile.portal.update.utils.CheckUpdatedServices;

import exir.xml.XmlNode;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import sama.framework.app.Config;
import sama.framework.utils.SamaUtils;

/** Test help: the update server is the stubs folder; services are installed from its packages. */
public class Stubs {

    public static void serveStubs() {
        Config._UpdateServer = new File("stubs/server").toURI().toString();
    }

    /** Saves the stubs' package of that service through DBAdapterPortal, as the given version, with text replaced. */
    public static void install(int id, String version, String... fromTo) throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("stubs/server/service" + id + ".xml")), "UTF-8");
        for (int i = 0; i < fromTo.length; i += 2) {
            xml = xml.replace(fromTo[i], fromTo[i + 1]);
        }
        XmlNode s = (XmlNode) XmlNode.parse(new StringReader(xml)).children.elementAt(0);
        new DBAdapterPortal().saveNewServices(id, SamaUtils.toInt32(CheckUpdatedServices.text(s, "showPlace")), 1,
                CheckUpdatedServices.text(s, "description"), 2, "", CheckUpdatedServices.text(s, "data"),
                CheckUpdatedServices.text(s, "page"), CheckUpdatedServices.text(s, "workflow"), version, null, 0, false, "");
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
