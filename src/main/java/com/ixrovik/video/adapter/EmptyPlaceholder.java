/*
 * Declares a package-private class with no fields and an empty constructor.
 */
package com.ixrovik.video.adapter;

class EmptyPlaceholder {

	EmptyPlaceholder() {
		
	}
	
}
