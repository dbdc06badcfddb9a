package com.quarolix.bakerykitchen.Interface;

public interface Counter {
    void counter();
}
