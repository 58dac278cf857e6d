/*
 * Pairs a lessing name with its unit count for the daftarfinance table; the count stays 0 until it
 * is set.
 */
package dev.solvera.matelmobilr4;

public class daftarlessing {
    private String lessing;
    private int jumlah;
    public String getLessing() {
        return lessing;
    }

    public void setLessing(String lessing) {
        this.lessing = lessing;
    }

    public int getJumlah() {
        return jumlah;
    }

    public void setJumlah(int jumlah) {
        this.jumlah = jumlah;
    }
}
