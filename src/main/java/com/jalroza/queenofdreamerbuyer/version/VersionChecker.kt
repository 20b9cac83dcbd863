/*
 * Keeps one mutable version string visible only inside this file.
 */
package com.jalroza.queenofdreamerbuyer.version

/**
 * A top-level var: one value for the whole process, not one per instance.
 */
private var playStoreVersion = ""
