/*
 * Exposes one permission name string as Manifest.permission.C2D_MESSAGE.
 */
package net.ixsafen.plugins.googlecloudmessaging;

public final class Manifest {
	public final static class permission {
		/**
		 * A compile-time constant, so code using it copies the value when compiled.
		 */
		public static final String C2D_MESSAGE = "com.example.app.permission.C2D_MESSAGE";
	}
}
