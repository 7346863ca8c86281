// Stand-in for Material's CornerTreatment: how a shape's corner is drawn.
package com.google.android.material.shape;

public class CornerTreatment {
}
