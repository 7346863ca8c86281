// Stand-in for Material's CornerTreatment: how a shape's corner is drawn.
package j.b.a.d.h0;

public class d {
}
