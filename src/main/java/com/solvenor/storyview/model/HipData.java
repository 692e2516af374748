/*
 * Declares a ShapeData subtype that adds no fields or methods of its own.
 */
package com.solvenor.storyview.model;

public class HipData extends ShapeData{
}
