/*
 * Holds one permission name as a compile-time string constant.
 */
package com.dorvolio.com.beanstalk;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.fusepowered.unitysample.permission.C2D_MESSAGE";	
	}
}
