/*
 * Builds the list of other apps to advertise, plus interstitial ad settings, from a remote XML
 * document read with SAX, and falls back to a local cached copy. parseXML drives the whole
 * process: it downloads and parses the document, with startElement and endElement filling three
 * parallel lists and reading ad flags from attributes. If the root carried firstInterstitial
 * attributes, it then picks and loads the interstitial image and finally rewrites the cache file.
 * When any step of the server path throws, the lists are reset and the cached file is parsed
 * instead, unless the image download had already failed.
 */
package com.valdario.lwpnew.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdario.lwpnew.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.util.ByteArrayBuffer;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class LatestAppsParser extends DefaultHandler {

	/**
	 * Attribute map of the current appTitle element, keyed by attribute name; a new map is made
	 * per appTitle and added to appTitles when its latestApp closes.
	 */
	HashMap<String, String> tempAppTitles;
	/**
	 * Holds every root attribute whose name starts with firstInterstitial; getIntertitialImageName
	 * reads its market and icon link keys from here.
	 */
	HashMap<String, String> firstInterstitialMetaData;
	/**
	 * Icon and market link of the latestApp being parsed; they are never null, because a missing
	 * attribute becomes an empty string.
	 */
	String icon, marketLink;
	String en, hi, pt, de;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	final String SERVER_ADDRESS_PREFIX = "https://apps.example/content/LiveWallpapersAndBackgrounds/";
	String serverXMLLocation = "";
	String serverIntertitialIconLocation = "";
	/**
	 * Kept in step with the three lists below; parseXML throws when it is zero at the end.
	 */
	public int sizeOfLists = 0;
	/**
	 * appTitles, appIconLinks and appMarketLinks are parallel: index i in each describes the same
	 * app, so entries are always added and removed in all three together.
	 */
	public ArrayList<HashMap<String, String>> appTitles = new ArrayList<HashMap<String, String>>();
	public ArrayList<String> appIconLinks = new ArrayList<String>();
	public ArrayList<String> appMarketLinks = new ArrayList<String>();
	/**
	 * Set when a latestApp's market link names this app's own package, which changes what
	 * endElement does when the root closes.
	 */
	boolean samePackageNameFound = false;
	/**
	 * Set only when the interstitial image download fails; parseXML then skips reparsing the cache
	 * and keeps the server results.
	 */
	boolean stopParse = false;
	/**
	 * Static, so the last loaded image is shared by every instance and outlives the parser.
	 */
	public static Bitmap interstitialBitmap;
	
	/**
	 * Facebook Interstitial show flags.
	 * string.xml indicates the default configuration.
	 * XML overrides the default configuration.
	 */
	public String fbInterstitialOnStart, fbInterstitialOnExit;
	/**
	 * Turned on by any firstInterstitial attribute on the root, and turned off again if the image
	 * download fails.
	 */
	public boolean pesaInterstitialOn = false;
	
	Context context;
	int refreshPeriod = 0;
	private ILoadImage listener;

	/**
	 * Ad flag defaults come from string resources and are overridden later by root attributes; the
	 * preference editor is opened once here and committed in getIntertitialImageName.
	 */
	public LatestAppsParser(Context context, int refreshPeriod, ILoadImage listener) {
		this.context = context;
		this.refreshPeriod = refreshPeriod;
		this.listener = listener;
		
		// Read Facebook Intertitial Ads default show flags:
		fbInterstitialOnStart = context.getString(R.string.showAppStart);
		fbInterstitialOnExit = context.getString(R.string.showAppExit);
		
		// Get Remote XML location:
		serverXMLLocation = SERVER_ADDRESS_PREFIX
				+ context.getString(R.string.latestAppXMLLoc);

		// Get Remote interstitial location:
		serverIntertitialIconLocation = SERVER_ADDRESS_PREFIX + "icons/";

		// Initialize SharedPrefs:
		prefs = context.getSharedPreferences(UIApplication.SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Element text is ignored; all data is read from attributes.
	 */
	@Override
	public void characters(char[] arg0, int arg1, int arg2) throws SAXException {

	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Names are compared case-insensitively against the qualified-name argument, which is
		// where the adapter reports element names.
		if (name.equalsIgnoreCase("latestApp")) {

			// An entry whose market link contains this app's package name, ignoring case, is left
			// out, so the app never lists itself.
			if (!marketLink.toLowerCase().contains(
					context.getPackageName().toLowerCase())) {
				appTitles.add(tempAppTitles);
				appIconLinks.add(icon);
				appMarketLinks.add(marketLink);
				sizeOfLists++;
			} else
				samePackageNameFound = true;
		} else if (name.equalsIgnoreCase("latestApps") && !samePackageNameFound) {
			// When the app did not find itself in the document, the last entry is dropped instead,
			// so the list holds one entry fewer than the document either way: five latestApp
			// elements give four entries.
			appTitles.remove(appTitles.size() - 1);
			appIconLinks.remove(appIconLinks.size() - 1);
			appMarketLinks.remove(appMarketLinks.size() - 1);
			sizeOfLists--;
		}
	}

	/**
	 * 
	 * @param context
	 *            Need context for getting XML from webserver and caching it
	 *            onInternalFileStorage if server is inaccessible.
	 * 
	 * @throws Exception
	 *             if neither the web server nor the cached file could be
	 *             parsed, or no app was parsed at all.
	 */
	public synchronized void parseXML(Context context) throws Exception {

		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		// The SAX parser is driven through a ParserAdapter, and this object receives every
		// callback, so both parse attempts share its fields.
		ParserAdapter parseAdapt = new ParserAdapter(parser.getParser());
		parseAdapt.setContentHandler(this);
		// Never resolve external entities from the downloaded XML
		parseAdapt.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});

		// The cache lives under the internal files directory, in a folder named after the package,
		// in a file named by the same resource as the remote path.
		File internalFileDir = context.getFilesDir();
		File subDir = new File(internalFileDir.getAbsolutePath()
				+ File.separator + context.getPackageName());
		if (!subDir.exists()) {
			subDir.mkdirs();
		}

		File latestAppXML = new File(subDir,
				context.getString(R.string.latestAppXMLLoc));
		InputSource input;
		InputStream serverStream = null, cachedStream = null;

		try {
			serverStream = (new URL(serverXMLLocation)).openStream();
			input = new InputSource(serverStream);
			input.setEncoding("UTF-8");
			parseAdapt.parse(input);

			if (pesaInterstitialOn) {
				String tempInterstitialImageName = getIntertitialImageName(
						context, firstInterstitialMetaData);

				loadInterstitialImage(context, tempInterstitialImageName);
			}

			// Reached only after parsing and image loading succeed; it downloads the document a
			// second time to fill the cache.
			saveXMLFromServer(context, serverXMLLocation, latestAppXML);

		} catch (Exception e) {
			try {
				// After an image download failure, stopParse keeps the server lists as they are,
				// and pesaInterstitialOn is already off, so nothing more runs.
				if (!stopParse) {
					// Drop whatever the server's XML added before it failed
					appTitles.clear();
					appIconLinks.clear();
					appMarketLinks.clear();
					sizeOfLists = 0;
					samePackageNameFound = false;

					// A missing cache file throws here, which becomes the plain exception below.
					cachedStream = new FileInputStream(latestAppXML);
					input = new InputSource(cachedStream);
					input.setEncoding("UTF-8");

					parseAdapt.parse(input);
				}

				if (pesaInterstitialOn) {
					String tempInterstitialImageName = getIntertitialImageName(
							context, firstInterstitialMetaData);

					loadInterstitialImage(context, tempInterstitialImageName);
				}

			} catch (Exception e2) {
				// The cause is dropped; callers only learn that neither source worked.
				throw new Exception();
			} finally {
				if (cachedStream != null)
					cachedStream.close();
			}
		} finally {
			if (serverStream != null)
				serverStream.close();
		}

		// Even when a source parsed, an empty list is reported as failure.
		if (sizeOfLists == 0)
			throw new Exception();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException, NumberFormatException {

		if (name.equalsIgnoreCase("latestApp")) {
			icon = (attributes.getValue("appIconLink") != null) ? attributes
					.getValue("appIconLink") : "";
			marketLink = (attributes.getValue("marketLink") != null) ? attributes
					.getValue("marketLink") : "";
		} else if (name.equalsIgnoreCase("appTitle")) {
			tempAppTitles = new HashMap<String, String>();

			// Each title attribute keeps its own value when it is non-empty and otherwise takes
			// the en attribute's value: en="Rain" de="" stores de → "Rain".
			for (int i = 0, len = attributes.getLength(); i < len; i++) {
				tempAppTitles
						.put(attributes.getQName(i).toString(),
								attributes.getValue((attributes.getValue(attributes
										.getQName(i).toString()) != null && !attributes
										.getValue(
												attributes.getQName(i)
														.toString())
										.equalsIgnoreCase("")) ? attributes
										.getQName(i).toString() : "en"));
			}
		} else if (name.equalsIgnoreCase("latestApps")) {

			// A new map is made per root element, so keys from an earlier parse are not kept.
			firstInterstitialMetaData = new HashMap<String, String>();

			if (attributes.getValue("fbInterstitialOnStart") != null)
				fbInterstitialOnStart = attributes
						.getValue("fbInterstitialOnStart");

			if (attributes.getValue("fbInterstitialOnExit") != null)
				fbInterstitialOnExit = attributes
						.getValue("fbInterstitialOnExit");

			for (int i = 0, len = attributes.getLength(); i < len; i++) {

				// Any firstInterstitial attribute switches the custom interstitial on and forces
				// the start flag to "no", whatever the resource or attribute said.
				if (attributes.getQName(i).startsWith("firstInterstitial")) {
					firstInterstitialMetaData.put(attributes.getQName(i)
							.toString(), attributes.getValue(attributes
							.getQName(i).toString()));

					pesaInterstitialOn = true;
					fbInterstitialOnStart = "no";
				}
			}
		}
	}

	/**
	 * Returns the icon file name to show, or empty when metaData is null, and stores the
	 * advertised package id in preferences. A package id is the text after the last "=" of a
	 * market link, so a link ending in id=com.a.b gives com.a.b; an icon name is the text after
	 * the last "/". When this app is itself the first interstitial, the alternative app's icon and
	 * package are used instead. A missing key throws a NullPointerException, which parseXML's
	 * catch handles.
	 */
	String getIntertitialImageName(Context context,
			HashMap<String, String> metaData) {
		String tempInterstitialImageName = "";

		if (metaData != null) {
			// Check if the current app is the same as firstInterstitial, based
			// on the MarketLink of the firstInterstitial from XML
			if (context.getPackageName().equalsIgnoreCase(
					metaData.get("firstInterstitialMarketLink").substring(
							metaData.get("firstInterstitialMarketLink")
									.lastIndexOf("=") + 1))) {
				// Show the alternative app in Interstitial Ad:
				tempInterstitialImageName = metaData.get(
						"firstInterstitialAltIconLink").substring(
						metaData.get("firstInterstitialAltIconLink")
								.lastIndexOf("/") + 1);

				editor.putString("interstitialAdPackageName", metaData.get(
						"firstInterstitialAltMarketLink").substring(
						metaData.get("firstInterstitialAltMarketLink")
								.lastIndexOf("=") + 1));

				editor.commit();
			} else {
				tempInterstitialImageName = metaData.get(
						"firstInterstitialIconLink").substring(
						metaData.get("firstInterstitialIconLink").lastIndexOf(
								"/") + 1);

				editor.putString("interstitialAdPackageName", metaData.get(
						"firstInterstitialMarketLink").substring(
						metaData.get("firstInterstitialMarketLink")
								.lastIndexOf("=") + 1));

				editor.commit();
			}
		}

		return tempInterstitialImageName;
	}

	void loadInterstitialImage(Context context, String tempInterstitialImageName)
			throws Exception {
		// Read cached image from local memory:
		File interstitialFileDir = context.getFilesDir();
		// Images are cached by file name in an interstitial folder beside the XML cache, so a name
		// already present is not downloaded again.
		File interstitialsubDir = new File(
				interstitialFileDir.getAbsolutePath() + File.separator
						+ context.getPackageName() + File.separator + "interstitial");
		if (!interstitialsubDir.exists()) {
			interstitialsubDir.mkdirs();
		}

		File interstitialImageCahe = new File(interstitialsubDir,
				tempInterstitialImageName);

		if (interstitialImageCahe.exists()) {
			interstitialBitmap = BitmapFactory
					.decodeFile(interstitialImageCahe.getAbsolutePath());
		} else {
			// load image from server:
			try {
				interstitialBitmap = BitmapFactory
						.decodeStream((InputStream) new URL(
								serverIntertitialIconLocation
										+ tempInterstitialImageName)
								.getContent());
			} catch (IOException e) {
				// Clearing the flag and setting stopParse make parseXML keep the server lists and
				// skip further image loading; the original exception is replaced by a plain
				// IOException.
				stopParse = true;
				pesaInterstitialOn = false;
				throw new IOException();
			}

			if (interstitialBitmap != null) {
				// Scale image to 4/5 of the screen if width is < 288px
				if (UIApplication.metrics.widthPixels < 288) {
					interstitialBitmap = ScalingHelper.scaleBitmapToDimension(
							context,
							interstitialBitmap,
							UIApplication.metrics.widthPixels * 4 / 5,
							UIApplication.metrics.widthPixels * 4 / 5);
				}
				// Cache image locally for later use
				saveImageFromServer(context, interstitialBitmap,
						interstitialImageCahe);
			}
		}

		// Calculate the screen diagonal in inches:
		if (interstitialBitmap != null) {
			// The diagonal is computed from pixel size and density: 1080 × 1920 at 480 dpi gives
			// about 2203 / 480 ≈ 4.6 inches, which keeps the 10 dp margin.
			double screenInches = (Math.sqrt((UIApplication.metrics.widthPixels
					* UIApplication.metrics.widthPixels + UIApplication.metrics.heightPixels
					* UIApplication.metrics.heightPixels))) / UIApplication.metrics.densityDpi;

			int margin = 10;

			if (screenInches >= 5 && screenInches < 8)
				margin = 50;
			else if (screenInches >= 8)
				margin = 200;

			// Scale the bitmap so that the image fits.
			if (UIApplication.metrics.heightPixels >= UIApplication.metrics.widthPixels)
				interstitialBitmap = ScalingHelper.scaleBitmapToDimension(
						context, interstitialBitmap,
						UIApplication.metrics.widthPixels - (int) (margin * UIApplication.metrics.density),
						UIApplication.metrics.widthPixels
								- (int) (margin * UIApplication.metrics.density));
			else
				interstitialBitmap = ScalingHelper.scaleBitmapToDimension(
						context, interstitialBitmap,
						UIApplication.metrics.heightPixels
								- (int) (margin * UIApplication.metrics.density),
						UIApplication.metrics.heightPixels
								- (int) (margin * UIApplication.metrics.density));

			// The listener is called only when a bitmap exists, and only after all scaling is
			// done.
			if (listener != null)
				listener.onImageLoaded();
		}
	}

	/**
	 * Reads the whole response into memory and then decodes it; returns null when the URL is
	 * malformed or reading fails, and otherwise whatever BitmapFactory gives for the bytes.
	 */
	public static Bitmap loadImageFromUrl(String url) {
		ByteArrayOutputStream baf = null;

		try {
			URL aURL = new URL(url);
			InputStream is = (InputStream) aURL.getContent();
			BufferedInputStream bis = new BufferedInputStream(is, 8192);

			baf = new ByteArrayOutputStream();
			int current = 0;

			byte[] buffer = new byte[1024];

			while ((current = bis.read(buffer)) != -1) {
				baf.write(buffer, 0, current);
			}
			baf.close();
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			baf = null;
		}

		if (baf == null)
			return null;

		byte[] imageData = baf.toByteArray();

		return BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	}

	public interface ILoadImage {
		void onImageLoaded();
	}

	/**
	 * Stores the bitmap as PNG, so the cached copy is lossless whatever the source format.
	 */
	void saveImageFromServer(Context context, Bitmap bitmap,
			File latestInterstitialCache) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

		latestInterstitialCache.createNewFile();

		FileOutputStream fos = new FileOutputStream(latestInterstitialCache);

		fos.write(bos.toByteArray());
		fos.flush();
		fos.close();
	}

	/**
	 * Opens a new connection to the URL instead of reusing the parsed stream; the cache file is
	 * rewritten as bytes arrive and ends up holding the whole document.
	 */
	public void saveXMLFromServer(Context context, String serverXMLLocation,
			File latestAppXML) throws Exception {

		int BUFFER_SIZE = 5000;
		InputStream is = new URL(serverXMLLocation).openStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(BUFFER_SIZE);
		int current = 0;

		while ((current = bis.read()) != -1) {
			baf.append((byte) current);

			FileOutputStream fos = new FileOutputStream(latestAppXML);

			fos.write(baf.toByteArray());
			fos.flush();
			fos.close();
		}
		bis.close();

		return;
	}
}
