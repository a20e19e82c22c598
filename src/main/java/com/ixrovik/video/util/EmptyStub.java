/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.ixrovik.video.util;

class EmptyStub {
}
