/*
 * Holds one entry as eight strings, nama through nofin, plus a long id, each set and read through
 * plain accessors. bynomesrang shows norang and nomes in its list and passes every string field
 * except id to the hasil activity.
 */
package dev.solvera.matelmobilr4;

public class daftar {
    private String nama,nopol,jenisunit,nomes,norang,ovd,saldo,nofin;
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getNopol() {
        return nopol;
    }

    public void setNopol(String nopol) {
        this.nopol = nopol;
    }

    public String getJenisunit() {
        return jenisunit;
    }

    public void setJenisunit(String jenisunit) {
        this.jenisunit = jenisunit;
    }

    public String getNomes() {
        return nomes;
    }

    public void setNomes(String nomes) {
        this.nomes = nomes;
    }

    public String getNorang() {
        return norang;
    }

    public void setNorang(String norang) {
        this.norang = norang;
    }

    public String getOvd() {
        return ovd;
    }

    public void setOvd(String ovd) {
        this.ovd = ovd;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getNofin() {
        return nofin;
    }

    public void setNofin(String nofin) {
        this.nofin = nofin;
    }

    /**
     * Joins every string field except nama, with single spaces, after the word "Daftar"; a null
     * field prints as "null".
     */
    @Override
    public String toString(){
        return "Daftar "+nopol+" "+jenisunit+" "+nomes+" "+norang+" "+ovd+" "+saldo+" "+nofin;
    }
}
