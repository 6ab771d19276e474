/*
 * Builds fixed-size signatures of TypeCode values and keeps a set of shared ones as constants
 * created once at class load. Each factory allocates a TypeSignature of the needed size through
 * SignatureBase and fills the slots in argument order, so slot 0 holds the first code. The static
 * block creates EMPTY, seven singles, nineteen pairs and nine triples, reusing local TypeCode
 * variables across them.
 */
package unnamed;

public final class TypeSignature extends SignatureBase implements SignatureLike {
    public static final TypeSignature EMPTY;
    /**
     * Suffix letters name the codes in slot order and keep their TypeCode case: PAIR_Pp holds
     * TypeCode.P in slot 0 and TypeCode.p in slot 1.
     */
    public static final TypeSignature PAIR_Kp;
    public static final TypeSignature PAIR_Lp;
    public static final TypeSignature PAIR_Mp;
    public static final TypeSignature PAIR_Np;
    public static final TypeSignature PAIR_Op;
    public static final TypeSignature PAIR_Pp;
    public static final TypeSignature PAIR_Qp;
    public static final TypeSignature PAIR_Rp;
    public static final TypeSignature PAIR_Sp;
    public static final TypeSignature PAIR_nn;
    public static final TypeSignature PAIR_ny;
    public static final TypeSignature PAIR_oo;
    public static final TypeSignature PAIR_oy;
    public static final TypeSignature PAIR_pp;
    public static final TypeSignature PAIR_py;
    public static final TypeSignature PAIR_qp;
    public static final TypeSignature PAIR_qq;
    public static final TypeSignature PAIR_qy;
    public static final TypeSignature PAIR_yy;
    /**
     * Single constants hold one code in slot 0, e.g. SINGLE_U holds TypeCode.u.
     */
    public static final TypeSignature SINGLE_A;
    public static final TypeSignature SINGLE_N;
    public static final TypeSignature SINGLE_O;
    public static final TypeSignature SINGLE_P;
    public static final TypeSignature SINGLE_Q;
    public static final TypeSignature SINGLE_U;
    public static final TypeSignature SINGLE_Y;
    /**
     * Triples follow the same naming rule, e.g. TRIPLE_yRp holds TypeCode.y, TypeCode.R and
     * TypeCode.p.
     */
    public static final TypeSignature TRIPLE_nNp;
    public static final TypeSignature TRIPLE_oOp;
    public static final TypeSignature TRIPLE_pKp;
    public static final TypeSignature TRIPLE_pLp;
    public static final TypeSignature TRIPLE_pMp;
    public static final TypeSignature TRIPLE_pPp;
    public static final TypeSignature TRIPLE_pSp;
    public static final TypeSignature TRIPLE_qQp;
    public static final TypeSignature TRIPLE_yRp;

    static {
        // EMPTY has size 0, so no slot is set.
        EMPTY = new TypeSignature(0);
        // The lower-case locals p, q, o, n and y hold the matching lower-case codes; later locals
        // break this pattern.
        TypeCode p = TypeCode.p;
        SINGLE_P = TypeSignature.ofSingle(p);
        TypeCode q = TypeCode.q;
        SINGLE_Q = TypeSignature.ofSingle(q);
        TypeCode o = TypeCode.o;
        SINGLE_O = TypeSignature.ofSingle(o);
        TypeCode n = TypeCode.n;
        SINGLE_N = TypeSignature.ofSingle(n);
        TypeCode y = TypeCode.y;
        SINGLE_Y = TypeSignature.ofSingle(y);
        SINGLE_U = TypeSignature.ofSingle(TypeCode.u);
        SINGLE_A = TypeSignature.ofSingle(TypeCode.A);
        PAIR_pp = TypeSignature.ofPair(p, p);
        PAIR_qq = TypeSignature.ofPair(q, q);
        PAIR_oo = TypeSignature.ofPair(o, o);
        PAIR_nn = TypeSignature.ofPair(n, n);
        PAIR_yy = TypeSignature.ofPair(y, y);
        PAIR_py = TypeSignature.ofPair(p, y);
        PAIR_qy = TypeSignature.ofPair(q, y);
        PAIR_oy = TypeSignature.ofPair(o, y);
        PAIR_ny = TypeSignature.ofPair(n, y);
        PAIR_qp = TypeSignature.ofPair(q, p);
        // From here on, p1, q1, o1 and n1 hold the upper-case codes P, Q, O and N. The locals r,
        // k, l, m and s hold upper-case R, K, L, M and S, not lower-case codes.
        TypeCode p1 = TypeCode.P;
        PAIR_Pp = TypeSignature.ofPair(p1, p);
        TypeCode q1 = TypeCode.Q;
        PAIR_Qp = TypeSignature.ofPair(q1, p);
        TypeCode o1 = TypeCode.O;
        PAIR_Op = TypeSignature.ofPair(o1, p);
        TypeCode n1 = TypeCode.N;
        PAIR_Np = TypeSignature.ofPair(n1, p);
        TypeCode r = TypeCode.R;
        PAIR_Rp = TypeSignature.ofPair(r, p);
        TypeCode k = TypeCode.K;
        PAIR_Kp = TypeSignature.ofPair(k, p);
        TypeCode l = TypeCode.L;
        PAIR_Lp = TypeSignature.ofPair(l, p);
        TypeCode m = TypeCode.M;
        PAIR_Mp = TypeSignature.ofPair(m, p);
        TypeCode s = TypeCode.S;
        PAIR_Sp = TypeSignature.ofPair(s, p);
        // Each triple puts an upper-case code between a lower-case code and p, e.g. TRIPLE_pPp is
        // (p, P, p) and TRIPLE_yRp is (y, R, p).
        TRIPLE_pPp = TypeSignature.ofTriple(p, p1, p);
        TRIPLE_qQp = TypeSignature.ofTriple(q, q1, p);
        TRIPLE_oOp = TypeSignature.ofTriple(o, o1, p);
        TRIPLE_nNp = TypeSignature.ofTriple(n, n1, p);
        TRIPLE_yRp = TypeSignature.ofTriple(y, r, p);
        TRIPLE_pKp = TypeSignature.ofTriple(p, k, p);
        TRIPLE_pLp = TypeSignature.ofTriple(p, l, p);
        TRIPLE_pMp = TypeSignature.ofTriple(p, m, p);
        TRIPLE_pSp = TypeSignature.ofTriple(p, s, p);
    }

    /**
     * size fixes the number of slots; the factories below fill indices 0 to size minus 1.
     */
    public TypeSignature(int size) {
        super(size);
    }

    /**
     * Allocates a fresh signature on every call, so ofPair(p, p) is a different object from
     * PAIR_pp; use the constants where one shared instance is wanted.
     */
    public static TypeSignature ofPair(TypeCode a, TypeCode b) {
        TypeSignature sig = new TypeSignature(2);
        sig.setType(0, a);
        sig.setType(1, b);
        return sig;
    }

    /**
     * Size 1, with a in slot 0.
     */
    public static TypeSignature ofSingle(TypeCode a) {
        TypeSignature sig = new TypeSignature(1);
        sig.setType(0, a);
        return sig;
    }

    /**
     * Size 3, with a, b and c in slots 0, 1 and 2.
     */
    public static TypeSignature ofTriple(TypeCode a, TypeCode b, TypeCode c) {
        TypeSignature sig = new TypeSignature(3);
        sig.setType(0, a);
        sig.setType(1, b);
        sig.setType(2, c);
        return sig;
    }
}
