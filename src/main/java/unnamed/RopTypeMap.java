/*
 * Translates a rop instruction into the Opcode that carries it out. typeFor first looks the
 * instruction's RopOperation up in typeMap, which the static block fills once at class
 * initialization. Rops with no entry fall through to a switch on the rop's numeric opcode. Some
 * cases there return a fixed Opcode; others choose one from the instruction's constant, result
 * register or field type. A rop that neither path resolves ends in
 * ThrowHelper.throwRuntimeWithPrefix with an "unknown rop: " message.
 */
package unnamed;

import java.util.HashMap;

/**
 * Maps rop operations to the opcodes that implement them. Operations whose
 * opcode depends on the instruction's operands are resolved in
 * {@link #typeFor(RopInstruction)}.
 */
public abstract class RopTypeMap {

    /**
     * Raw HashMap from RopOperation to Opcode, sized 400 up front for the entries the static block
     * adds; since it is public, a put from elsewhere changes what typeFor returns.
     */
    public static final HashMap typeMap = new HashMap(400);

    public static Opcode typeFor(RopInstruction expr) {
        RopOperation rop = expr.rop;
        // A map hit returns at once, so a rop with an entry never reaches the switch, even if its
        // opcode has a case below.
        Opcode result = (Opcode) typeMap.get(rop);

        if (result != null) {
            return result;
        }

        // Operations without a fixed entry in the map.
        switch (rop.opcode) {
            case 4: {
                return Opcodes.p;
            }
            case 5: {
                // For opcode 5 the instruction must be a ConstantInstruction, or this cast throws
                // ClassCastException; a Handler2 constant gives x, a Utf8StringConstant gives w,
                // and any other constant type is reported as unexpected.
                Constant cst = ((ConstantInstruction) expr).constant;
                if (cst instanceof Handler2) {
                    return Opcodes.x;
                } else if (cst instanceof Utf8StringConstant) {
                    return Opcodes.w;
                } else {
                    // The return of null is reached only if throwRuntime returns normally.
                    ErrorThrower.throwRuntime("Unexpected constant type");
                    return null;
                }
            }
            case 41: {
                return Opcodes.E;
            }
            case 42: {
                return Opcodes.F;
            }
            case 55: {
                // With no result register, opcode 55 selects c, the same Opcode the table gives
                // RopOperations.a; otherwise the register type's basic type picks one of three
                // opcodes.
                Register out = expr.resultRegister;
                if (out == null) {
                    return Opcodes.c;
                }
                // Basic types 1, 2, 3, 5, 6 and 8 share m; 4 and 7 share n; 9 alone gives o; any
                // other value is reported as unexpected.
                switch (out.type.getBasicType()) {
                    case 1:  // fall-through
                    case 2:  // fall-through
                    case 3:  // fall-through
                    case 5:  // fall-through
                    case 6:  // fall-through
                    case 8: {
                        return Opcodes.m;
                    }
                    case 4:  // fall-through
                    case 7: {
                        return Opcodes.n;
                    }
                    case 9: {
                        return Opcodes.o;
                    }
                    default: {
                        ErrorThrower.throwRuntime("Unexpected basic type");
                        return null;
                    }
                }
            }
            case 45: {
                // Opcodes 45 to 48 each read the field type of a FieldConstant and map basic types
                // 1, 2, 3, 6 and 8 to five opcodes. Any other basic type breaks out of the switch
                // and ends in the unknown-rop error. For example, opcode 46 with basic type 6
                // returns D0, while with basic type 4 it reaches throwRuntimeWithPrefix.
                int basicType = ((FieldConstant) ((ConstantInstruction) expr).constant).fieldType().basicType;
                switch (basicType) {
                    case 1:
                        return Opcodes.s0;
                    case 2:
                        return Opcodes.t0;
                    case 3:
                        return Opcodes.u0;
                    case 6:
                        return Opcodes.p0;
                    case 8:
                        return Opcodes.v0;
                }
                break;
            }
            case 46: {
                int basicType = ((FieldConstant) ((ConstantInstruction) expr).constant).fieldType().basicType;
                switch (basicType) {
                    case 1:
                        return Opcodes.G0;
                    case 2:
                        return Opcodes.H0;
                    case 3:
                        return Opcodes.I0;
                    case 6:
                        return Opcodes.D0;
                    case 8:
                        return Opcodes.J0;
                }
                break;
            }
            case 47: {
                int basicType = ((FieldConstant) ((ConstantInstruction) expr).constant).fieldType().basicType;
                switch (basicType) {
                    case 1:
                        return Opcodes.z0;
                    case 2:
                        return Opcodes.A0;
                    case 3:
                        return Opcodes.B0;
                    case 6:
                        return Opcodes.w0;
                    case 8:
                        return Opcodes.C0;
                }
                break;
            }
            case 48: {
                int basicType = ((FieldConstant) ((ConstantInstruction) expr).constant).fieldType().basicType;
                switch (basicType) {
                    case 1:
                        return Opcodes.N0;
                    case 2:
                        return Opcodes.O0;
                    case 3:
                        return Opcodes.P0;
                    case 6:
                        return Opcodes.K0;
                    case 8:
                        return Opcodes.Q0;
                }
                break;
            }
            case 49: {
                // Opcodes 49 to 53, 57, 58 and 59 each return one fixed Opcode, whatever the
                // operands.
                return Opcodes.U0;
            }
            case 50: {
                return Opcodes.R0;
            }
            case 51: {
                return Opcodes.S0;
            }
            case 52: {
                return Opcodes.T0;
            }
            case 53: {
                return Opcodes.V0;
            }
            case 57: {
                return Opcodes.G;
            }
            case 58: {
                return Opcodes.i2;
            }
            case 59: {
                return Opcodes.j2;
            }
        }
        // Reached by any opcode without a case and by field opcodes whose basic type is not
        // listed; the return of null runs only if the helper returns.
        ThrowHelper.throwRuntimeWithPrefix(rop, "unknown rop: ");
        return null;
    }

    static {
        // Several rops share an Opcode here: b, d, g and i map to d; c, e, h and j to g; f and k
        // to j.
        typeMap.put(RopOperations.a, Opcodes.c);
        typeMap.put(RopOperations.b, Opcodes.d);
        typeMap.put(RopOperations.c, Opcodes.g);
        typeMap.put(RopOperations.d, Opcodes.d);
        typeMap.put(RopOperations.e, Opcodes.g);
        typeMap.put(RopOperations.f, Opcodes.j);
        typeMap.put(RopOperations.g, Opcodes.d);
        typeMap.put(RopOperations.h, Opcodes.g);
        typeMap.put(RopOperations.i, Opcodes.d);
        typeMap.put(RopOperations.j, Opcodes.g);
        typeMap.put(RopOperations.k, Opcodes.j);
        // l, n and q map to u; m and o map to v.
        typeMap.put(RopOperations.l, Opcodes.u);
        typeMap.put(RopOperations.m, Opcodes.v);
        typeMap.put(RopOperations.n, Opcodes.u);
        typeMap.put(RopOperations.o, Opcodes.v);
        typeMap.put(RopOperations.q, Opcodes.u);
        typeMap.put(RopOperations.r, Opcodes.I);
        // s and y both give V; t and z both give W.
        typeMap.put(RopOperations.s, Opcodes.V);
        typeMap.put(RopOperations.t, Opcodes.W);
        typeMap.put(RopOperations.u, Opcodes.X);
        typeMap.put(RopOperations.v, Opcodes.Y);
        typeMap.put(RopOperations.w, Opcodes.a0);
        typeMap.put(RopOperations.x, Opcodes.Z);
        typeMap.put(RopOperations.y, Opcodes.V);
        typeMap.put(RopOperations.z, Opcodes.W);
        // A and G give P; B and H give Q.
        typeMap.put(RopOperations.A, Opcodes.P);
        typeMap.put(RopOperations.B, Opcodes.Q);
        typeMap.put(RopOperations.C, Opcodes.R);
        typeMap.put(RopOperations.D, Opcodes.S);
        typeMap.put(RopOperations.E, Opcodes.U);
        typeMap.put(RopOperations.F, Opcodes.T);
        typeMap.put(RopOperations.G, Opcodes.P);
        typeMap.put(RopOperations.H, Opcodes.Q);
        typeMap.put(RopOperations.I, Opcodes.J);
        // From J to c0 the rops go in groups of four through four opcode runs: r1 to v1, C1 to G1,
        // N1 to R1 and S1 to W1. For example, J, K, L and M give r1, C1, N1 and S1, and N starts
        // the next group with s1.
        typeMap.put(RopOperations.J, Opcodes.r1);
        typeMap.put(RopOperations.K, Opcodes.C1);
        typeMap.put(RopOperations.L, Opcodes.N1);
        typeMap.put(RopOperations.M, Opcodes.S1);
        typeMap.put(RopOperations.N, Opcodes.s1);
        typeMap.put(RopOperations.O, Opcodes.D1);
        typeMap.put(RopOperations.P, Opcodes.O1);
        typeMap.put(RopOperations.Q, Opcodes.T1);
        typeMap.put(RopOperations.R, Opcodes.t1);
        typeMap.put(RopOperations.S, Opcodes.E1);
        typeMap.put(RopOperations.T, Opcodes.P1);
        typeMap.put(RopOperations.U, Opcodes.U1);
        typeMap.put(RopOperations.V, Opcodes.u1);
        typeMap.put(RopOperations.W, Opcodes.F1);
        typeMap.put(RopOperations.X, Opcodes.Q1);
        typeMap.put(RopOperations.Y, Opcodes.V1);
        typeMap.put(RopOperations.Z, Opcodes.v1);
        typeMap.put(RopOperations.a0, Opcodes.G1);
        typeMap.put(RopOperations.b0, Opcodes.R1);
        typeMap.put(RopOperations.c0, Opcodes.W1);
        // d0 to g0 give W0, Y0, a1 and b1; from h0 to s0, consecutive rops alternate between the
        // run w1 to B1 and the run H1 to M1.
        typeMap.put(RopOperations.d0, Opcodes.W0);
        typeMap.put(RopOperations.e0, Opcodes.Y0);
        typeMap.put(RopOperations.f0, Opcodes.a1);
        typeMap.put(RopOperations.g0, Opcodes.b1);
        typeMap.put(RopOperations.h0, Opcodes.w1);
        typeMap.put(RopOperations.i0, Opcodes.H1);
        typeMap.put(RopOperations.j0, Opcodes.x1);
        typeMap.put(RopOperations.k0, Opcodes.I1);
        typeMap.put(RopOperations.l0, Opcodes.y1);
        typeMap.put(RopOperations.m0, Opcodes.J1);
        typeMap.put(RopOperations.n0, Opcodes.z1);
        typeMap.put(RopOperations.o0, Opcodes.K1);
        typeMap.put(RopOperations.p0, Opcodes.A1);
        typeMap.put(RopOperations.q0, Opcodes.L1);
        typeMap.put(RopOperations.r0, Opcodes.B1);
        typeMap.put(RopOperations.s0, Opcodes.M1);
        // t0 and u0 give X0 and Z0; v0 to F0 give X1, Y1, Z1 and then a2 to h2 in order.
        typeMap.put(RopOperations.t0, Opcodes.X0);
        typeMap.put(RopOperations.u0, Opcodes.Z0);
        typeMap.put(RopOperations.v0, Opcodes.X1);
        typeMap.put(RopOperations.w0, Opcodes.Y1);
        typeMap.put(RopOperations.x0, Opcodes.Z1);
        typeMap.put(RopOperations.y0, Opcodes.a2);
        typeMap.put(RopOperations.z0, Opcodes.b2);
        typeMap.put(RopOperations.A0, Opcodes.c2);
        typeMap.put(RopOperations.B0, Opcodes.d2);
        typeMap.put(RopOperations.C0, Opcodes.e2);
        typeMap.put(RopOperations.D0, Opcodes.f2);
        typeMap.put(RopOperations.E0, Opcodes.g2);
        typeMap.put(RopOperations.F0, Opcodes.h2);
        typeMap.put(RopOperations.G0, Opcodes.O);
        typeMap.put(RopOperations.H0, Opcodes.K);
        typeMap.put(RopOperations.I0, Opcodes.M);
        typeMap.put(RopOperations.J0, Opcodes.L);
        typeMap.put(RopOperations.K0, Opcodes.N);
        // Each of L0 to Z0 maps to a different one of the fifteen opcodes c1 to q1.
        typeMap.put(RopOperations.L0, Opcodes.f1);
        typeMap.put(RopOperations.M0, Opcodes.i1);
        typeMap.put(RopOperations.N0, Opcodes.l1);
        typeMap.put(RopOperations.O0, Opcodes.c1);
        typeMap.put(RopOperations.P0, Opcodes.j1);
        typeMap.put(RopOperations.Q0, Opcodes.m1);
        typeMap.put(RopOperations.R0, Opcodes.d1);
        typeMap.put(RopOperations.S0, Opcodes.g1);
        typeMap.put(RopOperations.T0, Opcodes.n1);
        typeMap.put(RopOperations.U0, Opcodes.e1);
        typeMap.put(RopOperations.V0, Opcodes.h1);
        typeMap.put(RopOperations.W0, Opcodes.k1);
        typeMap.put(RopOperations.X0, Opcodes.o1);
        typeMap.put(RopOperations.Y0, Opcodes.p1);
        typeMap.put(RopOperations.Z0, Opcodes.q1);
        // b1 and d1 both give r; c1 and e1 both give s.
        typeMap.put(RopOperations.a1, Opcodes.q);
        typeMap.put(RopOperations.b1, Opcodes.r);
        typeMap.put(RopOperations.c1, Opcodes.s);
        typeMap.put(RopOperations.d1, Opcodes.r);
        typeMap.put(RopOperations.e1, Opcodes.s);
        typeMap.put(RopOperations.f1, Opcodes.t);
        typeMap.put(RopOperations.g1, Opcodes.C);
        typeMap.put(RopOperations.h1, Opcodes.H);
        typeMap.put(RopOperations.i1, Opcodes.y);
        typeMap.put(RopOperations.j1, Opcodes.z);
        // k1 and m1 give b0, l1 and n1 give c0, and o1 to s1 give d0 to h0 in order.
        typeMap.put(RopOperations.k1, Opcodes.b0);
        typeMap.put(RopOperations.l1, Opcodes.c0);
        typeMap.put(RopOperations.m1, Opcodes.b0);
        typeMap.put(RopOperations.n1, Opcodes.c0);
        typeMap.put(RopOperations.o1, Opcodes.d0);
        typeMap.put(RopOperations.p1, Opcodes.e0);
        typeMap.put(RopOperations.q1, Opcodes.f0);
        typeMap.put(RopOperations.r1, Opcodes.g0);
        typeMap.put(RopOperations.s1, Opcodes.h0);
        // t1 and v1 share i0, u1 and w1 share j0, then x1 to B1 give k0 to o0 in order.
        typeMap.put(RopOperations.t1, Opcodes.i0);
        typeMap.put(RopOperations.u1, Opcodes.j0);
        typeMap.put(RopOperations.v1, Opcodes.i0);
        typeMap.put(RopOperations.w1, Opcodes.j0);
        typeMap.put(RopOperations.x1, Opcodes.k0);
        typeMap.put(RopOperations.y1, Opcodes.l0);
        typeMap.put(RopOperations.z1, Opcodes.m0);
        typeMap.put(RopOperations.A1, Opcodes.n0);
        typeMap.put(RopOperations.B1, Opcodes.o0);
        typeMap.put(RopOperations.C1, Opcodes.D);
        typeMap.put(RopOperations.L1, Opcodes.A);
        typeMap.put(RopOperations.M1, Opcodes.B);
        // In each of the last four groups the first and third rop share an Opcode: O1 and Q1 give
        // q0, W1 and Y1 give E0, b2 and d2 give x0, and j2 and l2 give L0.
        typeMap.put(RopOperations.O1, Opcodes.q0);
        typeMap.put(RopOperations.P1, Opcodes.p0);
        typeMap.put(RopOperations.Q1, Opcodes.q0);
        typeMap.put(RopOperations.R1, Opcodes.r0);
        typeMap.put(RopOperations.W1, Opcodes.E0);
        typeMap.put(RopOperations.X1, Opcodes.D0);
        typeMap.put(RopOperations.Y1, Opcodes.E0);
        typeMap.put(RopOperations.Z1, Opcodes.F0);
        typeMap.put(RopOperations.b2, Opcodes.x0);
        typeMap.put(RopOperations.c2, Opcodes.w0);
        typeMap.put(RopOperations.d2, Opcodes.x0);
        typeMap.put(RopOperations.e2, Opcodes.y0);
        typeMap.put(RopOperations.j2, Opcodes.L0);
        typeMap.put(RopOperations.k2, Opcodes.K0);
        typeMap.put(RopOperations.l2, Opcodes.L0);
        typeMap.put(RopOperations.m2, Opcodes.M0);
    }

}
