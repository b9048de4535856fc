/*
 * Checks that LatestAppsParser, given a cached list of three apps and a server file cut off before
 * its closing tag, ends with the market links and list size of the two apps in the server file.
 * The test swaps the parser's https server location for a local file URI before it calls parseXML.
 */
package com.valdario.lwpnew.helper;

import android.app.Application;

import com.valdario.lwpnew.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LatestAppsParserTest {

    /**
     * One latestApp element whose market link and English title both come from the id, with an
     * empty icon link.
     */
    private static String app(String id) {
        return "<latestApp appIconLink=\"\" marketLink=\"market://details?id=" + id + "\"><appTitle en=\"" + id + "\"/></latestApp>";
    }

    private static File write(File file, String xml) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(xml);
        }
        return file;
    }

    @Test
    public void serverXmlCutShortGivesWayToTheCachedListAlone() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        LatestAppsParser parser = new LatestAppsParser(context, 0, null);
        assertTrue(parser.serverXMLLocation.startsWith("https://"));

        write(new File(context.getFilesDir(), context.getPackageName() + "/" + context.getString(R.string.latestAppXMLLoc)),
                "<latestApps>" + app("a.snow") + app("b.rain") + app("c.stars") + "</latestApps>");
        // No closing latestApps tag, so the XML ends in mid-document.
        File server = write(new File(context.getCacheDir(), "server.xml"), "<latestApps>" + app("a.snow") + app("b.rain"));
        parser.serverXMLLocation = server.toURI().toString();
        parser.parseXML(context);
        assertEquals(Arrays.asList("market://details?id=a.snow", "market://details?id=b.rain"), parser.appMarketLinks);
        assertEquals(2, parser.sizeOfLists);
    }
}
