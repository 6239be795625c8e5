package com.mukesh.image_processing;

/**
 * Stand-in for the outside image_processing library, which no registry here serves. The editor
 * only creates one; none of its methods are called.
 */
public class ImageProcessor {
}
