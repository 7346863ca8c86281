// Stand-in for Material's RoundedCornerTreatment.
package j.b.a.d.h0;

public class i_2 extends d {
}
