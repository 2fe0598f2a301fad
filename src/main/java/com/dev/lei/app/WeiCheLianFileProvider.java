/*
 * FileProvider subclass with no code of its own; all behaviour is inherited.
 */
package com.dev.lei.app;

import androidx.core.content.FileProvider;

public class WeiCheLianFileProvider extends FileProvider {

}
