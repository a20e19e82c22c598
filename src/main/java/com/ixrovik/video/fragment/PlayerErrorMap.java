/*
 * Package-private class that declares no fields or methods.
 */
package com.ixrovik.video.fragment;

class PlayerErrorMap {
}
