package com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory;

import com.melbebex.www.jcprintersdk.factory.AbstractFactory;

/**
 * Base of the factories of the B21 family connected over Bluetooth SPP.
 */
public abstract class AbstractB21SppFactory extends AbstractFactory {
}
