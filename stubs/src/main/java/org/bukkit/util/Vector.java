/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.util;

public class Vector {
    private double x;
    private double y;
    private double z;

    public Vector(int x, int y, int z) {
        this((double) x, (double) y, (double) z);
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector add(Vector v) {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    public Vector subtract(Vector v) {
        x -= v.x;
        y -= v.y;
        z -= v.z;
        return this;
    }

    public Vector multiply(int m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    public Vector rotateAroundX(double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double newY = y * cos - z * sin;
        z = y * sin + z * cos;
        y = newY;
        return this;
    }

    public Vector rotateAroundY(double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double newX = x * cos + z * sin;
        z = -x * sin + z * cos;
        x = newX;
        return this;
    }
}
