// Stand-in for Material's CutCornerTreatment.
package j.b.a.d.h0;

public class e_2 extends d {
}
