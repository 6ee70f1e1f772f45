package com.talvalio.pev2.utils;

import androidx.core.content.FileProvider;

/**
 * The app's file provider, declared in the manifest under "<package>.provider". It shares the
 * downloads, the Pipe Economy copy and the camera photos named in res/xml/provider_paths.xml.
 */
public class GenericFileProvider extends FileProvider {
}
