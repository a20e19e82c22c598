/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.ixrovik.video.adapter;

class EmptyHolder {
}
