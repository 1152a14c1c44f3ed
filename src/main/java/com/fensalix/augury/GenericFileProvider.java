/*
 * Subclasses FileProvider without adding any behaviour of its own.
 */
package com.fensalix.augury;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {}
