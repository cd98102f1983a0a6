// Stand-in for Alipay SDK internals (util "i") that H5AuthActivity calls: URL check, UA suffix, app signature.
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class i {
	/** An installed app's signatures. */
	public static class a {
		public final Signature[] a;

		a(Signature[] signatures) {
			a = signatures;
		}
	}

	/** Whether the page may be opened: an http(s) URL. */
	public static boolean b(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/** Text appended to the WebView's user agent. */
	public static String c(Context context) {
		return " (PaySdkStandIn)";
	}

	/** The signatures of the installed package, or null when it is not installed. */
	public static a a(Context context, String pkg) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
			return info.signatures == null ? null : new a(info.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Hex RSA modulus of the first signing certificate, or null. */
	public static String a(Signature[] signatures) {
		try {
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray()));
			return ((RSAPublicKey) cert.getPublicKey()).getModulus().toString(16);
		} catch (Exception e) {
			return null;
		}
	}
}
