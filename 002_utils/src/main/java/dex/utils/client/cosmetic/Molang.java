/*
 * Parses a Molang string once, by recursive descent, into a tree of Expr lambdas that later need
 * only the time in seconds. Each parse call uses a fresh instance holding the source and a cursor.
 * Precedence comes from the call chain parseExpr (+,-) to parseTerm (*,/) to parseUnary to
 * parsePrimary. Names are resolved to lambdas during parsing, so evaluation does no lookups. Text
 * left over after a complete expression is ignored, so "1 2" yields 1.
 */
package dex.utils.client.cosmetic;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * a small evaluator for the subset of molang bedrock animations use: float literals,
 * {@code +,-,*,/}, parentheses, and a few {@code query.*}/{@code math.*} names.
 * an unknown name or a malformed expression evaluates as 0, so an animation never
 * crashes on an exotic expression — it just holds a rest pose.
 */
@Environment(EnvType.CLIENT)
public final class Molang {

    /**
     * Shared result for blank input, parse errors and unknown names.
     */
    private static final Expr ZERO = t -> 0.0;

    private final String src;
    /**
     * Cursor into src, advanced by every parse method.
     */
    private int pos;

    private Molang(String src) {
        this.src = src;
    }

    public static Expr constant(double v) {
        return t -> v;
    }

    /** parses an expression; a malformed one falls back to 0. */
    public static Expr parse(String expr) {
        // Null or blank input yields 0 without parsing.
        if (expr == null || expr.isBlank()) return ZERO;
        Molang p = new Molang(expr);
        try {
            return p.parseExpr();
        } catch (RuntimeException ex) {
            return ZERO;
        }
    }

    /** expr := term (('+'|'-') term)* */
    private Expr parseExpr() {
        // Left-associative: "5-2-1" builds (5-2)-1 = 2.
        Expr left = parseTerm();
        while (true) {
            skipWs();
            char c = peek();
            if (c == '+') {
                pos++;
                Expr right = parseTerm();
                // left is reassigned in the loop, so the lambda captures the current value through
                // this final local.
                Expr l = left;
                left = t -> l.eval(t) + right.eval(t);
            } else if (c == '-') {
                pos++;
                Expr right = parseTerm();
                Expr l = left;
                left = t -> l.eval(t) - right.eval(t);
            } else {
                return left;
            }
        }
    }

    /** term := unary (('*'|'/') unary)* */
    private Expr parseTerm() {
        Expr left = parseUnary();
        while (true) {
            skipWs();
            char c = peek();
            if (c == '*') {
                pos++;
                Expr right = parseUnary();
                Expr l = left;
                left = t -> l.eval(t) * right.eval(t);
            } else if (c == '/') {
                pos++;
                Expr right = parseUnary();
                Expr l = left;
                // The divisor is evaluated first, and division by zero yields 0 instead of
                // infinity, so "1/0" is 0.
                left = t -> {
                    double d = right.eval(t);
                    return d == 0.0 ? 0.0 : l.eval(t) / d;
                };
            } else {
                return left;
            }
        }
    }

    /** unary := ('-'|'+') unary | primary */
    private Expr parseUnary() {
        skipWs();
        // Signs nest recursively, so "--3" is 3 and "-2*3" is (-2)*3.
        if (peek() == '-') {
            pos++;
            Expr e = parseUnary();
            return t -> -e.eval(t);
        }
        if (peek() == '+') {
            pos++;
            return parseUnary();
        }
        return parsePrimary();
    }

    /** primary := number | '(' expr ')' | identifier['(' args ')'] */
    private Expr parsePrimary() {
        skipWs();
        char c = peek();
        if (c == '(') {
            pos++;
            Expr e = parseExpr();
            skipWs();
            // A missing ')' is tolerated: "(1+2" evaluates to 3.
            if (peek() == ')') pos++;
            return e;
        }
        // A leading '.' starts a number, so ".5" parses.
        if (Character.isDigit(c) || c == '.') return number();
        if (Character.isLetter(c) || c == '_') return identifier();
        throw new RuntimeException("unexpected '" + c + "' in molang");
    }

    /**
     * Accepts only digits and dots, with no exponent. "1e3" reads 1, then stops at 'e', and the
     * rest is ignored.
     */
    private Expr number() {
        int start = pos;
        while (pos < src.length()
                && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) {
            pos++;
        }
        double v = Double.parseDouble(src.substring(start, pos));
        return t -> v;
    }

    /**
     * Dotted names are read as one token and lower-cased, so "Math.Sin" matches "math.sin".
     */
    private Expr identifier() {
        int start = pos;
        while (pos < src.length()) {
            char c = src.charAt(pos);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '.') pos++;
            else break;
        }
        String name = src.substring(start, pos).toLowerCase(Locale.ROOT);
        skipWs();
        // Arguments are comma-separated full expressions; a missing ')' is tolerated.
        if (peek() == '(') { // function call
            pos++;
            List<Expr> args = new ArrayList<>();
            skipWs();
            if (peek() != ')') {
                args.add(parseExpr());
                skipWs();
                while (peek() == ',') {
                    pos++;
                    args.add(parseExpr());
                    skipWs();
                }
            }
            if (peek() == ')') pos++;
            return func(name, args);
        }
        return variable(name);
    }

    /**
     * Every time alias returns the evaluation time in seconds; any other name is 0.
     */
    private static Expr variable(String name) {
        return switch (name) {
            case "query.anim_time", "q.anim_time", "query.life_time",
                    "q.life_time", "query.time", "q.time" -> t -> t;
            case "math.pi" -> t -> Math.PI;
            default -> ZERO; // unknown variable -> rest pose
        };
    }

    /**
     * Unknown names still have their arguments parsed, but the result is 0. Trigonometric inputs
     * are in degrees and inverse-trig results come back in degrees, so math.sin(90) is 1.
     */
    private static Expr func(String name, List<Expr> args) {
        return switch (name) {
            case "math.sin" -> t -> Math.sin(Math.toRadians(arg(args, 0, t)));
            case "math.cos" -> t -> Math.cos(Math.toRadians(arg(args, 0, t)));
            case "math.tan" -> t -> Math.tan(Math.toRadians(arg(args, 0, t)));
            case "math.asin" -> t -> Math.toDegrees(Math.asin(arg(args, 0, t)));
            case "math.acos" -> t -> Math.toDegrees(Math.acos(arg(args, 0, t)));
            case "math.atan" -> t -> Math.toDegrees(Math.atan(arg(args, 0, t)));
            case "math.abs" -> t -> Math.abs(arg(args, 0, t));
            // Negative input is raised to 0 before the root.
            case "math.sqrt" -> t -> Math.sqrt(Math.max(0.0, arg(args, 0, t)));
            case "math.exp" -> t -> Math.exp(arg(args, 0, t));
            case "math.ln" -> t -> Math.log(arg(args, 0, t));
            case "math.pow" -> t -> Math.pow(arg(args, 0, t), arg(args, 1, t));
            case "math.mod" -> t -> {
                double y = arg(args, 1, t);
                // A zero divisor gives 0. Java's % keeps the dividend's sign, so math.mod(-7,3) is
                // -1.
                return y == 0.0 ? 0.0 : arg(args, 0, t) % y;
            };
            case "math.min" -> t -> Math.min(arg(args, 0, t), arg(args, 1, t));
            case "math.max" -> t -> Math.max(arg(args, 0, t), arg(args, 1, t));
            case "math.floor" -> t -> Math.floor(arg(args, 0, t));
            case "math.ceil" -> t -> Math.ceil(arg(args, 0, t));
            case "math.round" -> t -> Math.round(arg(args, 0, t));
            // The cast truncates toward zero: -2.7 becomes -2.
            case "math.trunc" -> t -> (long) arg(args, 0, t);
            // Arguments are (value, min, max): math.clamp(5,0,3) is 3.
            case "math.clamp" -> t -> Math.max(arg(args, 1, t), Math.min(arg(args, 0, t), arg(args, 2, t)));
            case "math.lerp" -> t -> {
                double a = arg(args, 0, t);
                double b = arg(args, 1, t);
                double f = arg(args, 2, t);
                return a + (b - a) * f;
            };
            default -> ZERO; // unknown function -> rest pose
        };
    }

    private static double arg(List<Expr> args, int i, double t) {
        // A missing argument counts as 0; extra arguments are never read.
        return i < args.size() ? args.get(i).eval(t) : 0.0;
    }

    private char peek() {
        // '\0' marks the end of input and matches no token, so every loop stops there.
        return pos < src.length() ? src.charAt(pos) : '\0';
    }

    private void skipWs() {
        while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) pos++;
    }

    /** a parsed expression evaluated against the animation time. */
    @Environment(EnvType.CLIENT)
    public interface Expr {
        double eval(double seconds);
    }
}
