/*
 * Reports the device's IPv4 network setup through static helpers that each walk
 * NetworkInterface.getNetworkInterfaces() and skip loopback and non-IPv4 addresses. getNetInfoNum
 * and getNetInfoList form a count-then-fill pair: both take interface addresses plus the lines
 * printed by getprop for one property, so the count can size the array that the list call fills.
 * getTargetSmartDeviceNetIfNum and createNetworkInterfaceArray are a similar pair limited to
 * interfaces whose display names start with the wlan, eth or mlan prefixes. getMyAddress reads the
 * address, broadcast address or prefix length of one named interface. Status results use 0 for
 * success, 1 for bad arguments and 255 for failures.
 */
package com.epson.epsonio;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class NetIFInfo {

	private static final String COMMAND_GET_PROP = "/system/bin/getprop";
	private static final String PACKAGE_HOST_ADDRESS = "arc.net.ipv4.host_address";

	/**
	 * Set once by the static initializer; if the logger class or method isn't found they stay null
	 * and outputLogInfo does nothing.
	 */
	private static Class<?>  mClassOutputLog = null;
    private static Method  mOutputLogInfoMethod   = null;

    /**
     * Selectors for the infoType argument of getMyAddress; any other value makes it return null.
     */
    private final static int    NET_IF_ADDR_TYPE_IP_ADDRESS                     = 0;
    private final static int    NET_IF_ADDR_TYPE_BROADCAST_ADDRESS              = 1;
    private final static int    NET_IF_ADDR_TYPE_SUBNET_MASK                    = 2;

    /**
     * Matched with startsWith on display names, so "wlan0" or "eth1" qualify but a name that only
     * contains "wlan" elsewhere does not.
     */
    private final static String NET_IF_NAME_WLAN   = "wlan";
    private final static String NET_IF_NAME_ETH    = "eth";
    private final static String NET_IF_NAME_MLAN   = "mlan";
    
    static {
		// Runs once at class load; NoClassDefFoundError is caught so that a missing logger
		// dependency can't stop this class from loading.
		try {
			initializeOuputLogFunctions();
		}
		catch (NoClassDefFoundError e) {
			//nop
		}
	}

    /**
     * Counts each non-loopback IPv4 address, per address rather than per interface, then adds one
     * for each getprop line that InetAddress.getByName resolves. For example, wlan0 with one IPv4
     * address plus one getprop line gives 2. Writes the total to netIfNum[0], which must have a
     * slot, and returns 0; if interfaces can't be listed it returns 255 without writing.
     */
    public static int getNetInfoNum(int[] netIfNum) {
        int nNetIfNum = 0;
        try {
            Enumeration<NetworkInterface> netIFs = NetworkInterface.getNetworkInterfaces();
            while (netIFs.hasMoreElements()) {
                NetworkInterface netIF = netIFs.nextElement();

                Enumeration<InetAddress> ipAddrs = netIF.getInetAddresses();
                while (ipAddrs.hasMoreElements() )
                {
                    InetAddress ip = ipAddrs.nextElement();
                    // Addresses that aren't IPv4 fall through the later checks without being
                    // counted.
                    if (ip.isLoopbackAddress()) continue;
                    if (ip instanceof Inet4Address) {
                        nNetIfNum++;
                        continue;
                    }
                    if (ip.isLinkLocalAddress()) continue;
                    if (ip instanceof Inet6Address) continue;
                }
            }

        } catch (SocketException e) {
        	outputLogInfo(e);
            return 255;
        }

        // also count the host addresses reported by getprop
        try
        {
        	ProcessBuilder processBuilder = new ProcessBuilder();
        	// Runs the getprop binary with one property name and reads its standard output line by
        	// line.
        	Process result = processBuilder.command(COMMAND_GET_PROP, PACKAGE_HOST_ADDRESS).start();
        	InputStream inputStream= result.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        	String line = bufferedReader.readLine();
        	
        	// Reading stops at end of output or at the first empty line, so empty output adds
        	// nothing.
        	while (line!= null && !line.isEmpty()) {
        		try {
        			// A line that fails to resolve is logged and skipped without ending the loop.
        			// getByName takes a literal address directly but may query DNS for a host
        			// name.
        			InetAddress ipAddress = InetAddress.getByName(line);
        			outputLogInfo("getprop_ipAddress(Num) : " + ipAddress);
        			if (null!=ipAddress) {
        				byte[] ipAddressByteArray = ipAddress.getAddress();
	    	            if (null!=ipAddressByteArray) {
	                		nNetIfNum++;
	                		outputLogInfo("getprop_ipAddress count up.");
	    	            }
        			}
    	        } catch(Exception e) {
    	        	outputLogInfo(e);
    	        }
        		line = bufferedReader.readLine();
        	}
        }
        catch (Exception e) {
        	// A failure to start getprop or to read its output is logged, and the interface count
        	// gathered so far is still reported.
        	outputLogInfo(e);
        }
        
        netIfNum[0] = nNetIfNum;
        return 0;
    }

    /**
     * Fills an array of netIfNum entries first from non-loopback IPv4 interface addresses, in
     * enumeration order, then from getprop lines. For example, with netIfNum 3, two interface
     * addresses fill slots 0 and 1 and the first resolvable getprop line fills slot 2. Slots that
     * neither source reaches stay null, and null is returned if interfaces can't be listed.
     */
    public static NetIfResult[] getNetInfoList(int netIfNum) {

    	int index = 0;
    	boolean netIfFin = false;
    	NetIfResult[] netIfResult = new NetIfResult[netIfNum];
        try {
            Enumeration<NetworkInterface> netIFs = NetworkInterface.getNetworkInterfaces();
            // Both loops stop when the array is full, so any later IPv4 address is ignored; the
            // count passed in should match.
            while ((netIFs.hasMoreElements()) && (!netIfFin))
            {
                NetworkInterface netIF = netIFs.nextElement();

                Enumeration<InetAddress> ipAddrs = netIF.getInetAddresses();
                while ((ipAddrs.hasMoreElements()) && (!netIfFin))
                {
                    InetAddress ip = ipAddrs.nextElement();
                    if (ip.isLoopbackAddress()) continue;
                    if (ip instanceof Inet4Address) {

                        netIfResult[index] = new NetIfResult();

                        //// get IP Address
                        netIfResult[index].NetIfsetIpAddress(ip.getAddress() );

                        index++;
                        if (index == netIfNum) {
                        	netIfFin = true;
                        }
                        continue;
                    }
                    if (ip.isLinkLocalAddress()) continue;
                    if (ip instanceof Inet6Address) continue;
                }
            }

        } catch (SocketException e) {
        	outputLogInfo(e);
            return null;
        }
        
        // getprop only runs while slots remain, so it is skipped when interface addresses already
        // fill the array.
        if(!netIfFin){
        	// fill the remaining entries from the host addresses reported by getprop
            try
    	    {
        	ProcessBuilder processBuilder = new ProcessBuilder();
        	Process result = processBuilder.command(COMMAND_GET_PROP, PACKAGE_HOST_ADDRESS).start();
        	InputStream inputStream= result.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        	String line = bufferedReader.readLine();
        	
        	while (line!= null && !line.isEmpty()) {
        		try {
        			InetAddress ipAddress = InetAddress.getByName(line);
        			outputLogInfo("getprop_ipAddress : " + ipAddress);
        			if (null!=ipAddress) {
    	                byte[] ipAddressByteArray = ipAddress.getAddress();
	    	            if (null!=ipAddressByteArray) {
	    	            	// Unlike the interface pass, a getprop address is stored whatever its
	    	            	// family, since getByName may return an IPv6 address.
	    	            	netIfResult[index] = new NetIfResult();
	    	            	netIfResult[index].NetIfsetIpAddress(ipAddressByteArray);
	                		index++;
	                		outputLogInfo("getprop_ipAddress create NetIfResult");
	                		if (index == netIfNum) {
	                			break;
	                        }
	    	            }
        			}
    	        } catch(Exception e) {
    	        	outputLogInfo(e);
    	        }
            	
        		line = bufferedReader.readLine();
        	}
    	    }
    	    catch (Exception e) {
    	    	outputLogInfo(e);
    	    }
        }

        return netIfResult;
    }
    
    /**
     * Counts non-loopback IPv4 addresses on interfaces whose display name starts with a listed
     * prefix, once per address, so an interface with two such addresses counts twice. For example,
     * wlan0 and usb0 with one address each give 1. Unlike getNetInfoNum it doesn't consult
     * getprop. Returns 1 for a null array, 255 on any exception with targetCount unwritten,
     * otherwise 0 with the count in targetCount[0].
     */
    public static int getTargetSmartDeviceNetIfNum(int[] targetCount) {
    	int tmpTargetCount = 0;
    	if (targetCount == null)
    	{
    		return 1;
    	}
    	
    	try {
            Enumeration<NetworkInterface> netIFs = NetworkInterface.getNetworkInterfaces();
            if (netIFs != null)
            {
            	while (netIFs.hasMoreElements()) {
                    NetworkInterface netIF = netIFs.nextElement();

                    Enumeration<InetAddress> ipAddrs = netIF.getInetAddresses();
                    while (ipAddrs.hasMoreElements() )
                    {
                        InetAddress ip = ipAddrs.nextElement();
                        if (ip.isLoopbackAddress()) continue;
                        if (ip instanceof Inet4Address) {
                            String ifName = netIF.getDisplayName();
                            if (ifName != null)
                            {
                            	if ((ifName.startsWith(NET_IF_NAME_WLAN)) || (ifName.startsWith(NET_IF_NAME_ETH)) || (ifName.startsWith(NET_IF_NAME_MLAN))) {
                                	tmpTargetCount++;
                                	continue;
                            	}
                            }
                            // IPv4 addresses on interfaces without a listed prefix are skipped
                            // here.
                            continue;
                        }
                        if (ip.isLinkLocalAddress()) continue;
                        if (ip instanceof Inet6Address) continue;
                    }
                }
            }          
        } catch (Exception e) {
            return 255;
        }
    	targetCount[0] = tmpTargetCount;
    	return 0;
    }
    
    /**
     * Stores in networkIf the interface that owns each qualifying IPv4 address, using the same
     * prefix rule as getTargetSmartDeviceNetIfNum, until networkIfCount slots are filled. An
     * interface with several such addresses is stored once per address, and if there are fewer
     * matches the rest of the array is left as it was. Returns 1 for a null array or zero count,
     * 255 on any exception such as writing past the end of a networkIf shorter than
     * networkIfCount, otherwise 0.
     */
    public static int createNetworkInterfaceArray(NetworkInterface[] networkIf, int networkIfCount) {
    	
    	if ((networkIf == null) || (networkIfCount == 0))
    	{
    		return 1;
    	}
    	
    	try
    	{
    		int index = 0;
    		boolean isComplete = false;
    		
    		Enumeration<NetworkInterface>netIFs = NetworkInterface.getNetworkInterfaces();
    		if (netIFs != null)
    		{
    			while (netIFs.hasMoreElements())
    			{
    				NetworkInterface netIF = netIFs.nextElement();
    				Enumeration<InetAddress> ipAddrs = netIF.getInetAddresses();
    				
    				while (ipAddrs.hasMoreElements())
    				{
    					InetAddress ip = ipAddrs.nextElement();
    					if (ip.isLoopbackAddress()) continue;
                        if (ip instanceof Inet4Address) {
                            String ifName = netIF.getDisplayName();
                            if (ifName != null) {
                            	if ((ifName.startsWith(NET_IF_NAME_WLAN)) || (ifName.startsWith(NET_IF_NAME_ETH)) || (ifName.startsWith(NET_IF_NAME_MLAN)))
                            	{
                            		networkIf[index] = netIF;
                            		index++;
                            		if (index == networkIfCount)
                            		{
                            			isComplete = true;
                            			// This break leaves only the address loop; isComplete
                            			// carries the stop out to the interface loop below.
                            			break;
                            		}
                            	}
                            }
                            continue;
                        }
                        if (ip.isLinkLocalAddress()) continue;
                        if (ip instanceof Inet6Address) continue;
    				}
    				
    				if (isComplete)
    				{
    					break;
    				}
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		return 255;
    	}
    	return 0;
    }
    
    /**
     * Returns the display name that the prefix tests and getMyAddress's exact match compare
     * against, or null for a null argument or if reading it throws.
     */
    public static String getNetworkInterfaceName(NetworkInterface networkIf) {
    	
    	if (networkIf == null)
    	{
    		return null;
    	}
    	try
    	{
    		String ifName = networkIf.getDisplayName();
    		return ifName;
    	}
    	catch(Exception e)
    	{
    		return null;
    	}
    }
    
    public static String getMyAddress(String interfaceName, int infoType) {
    	
    	String address = null;
    	if (interfaceName == null)
    	{
    		return null;
    	}
    	
    	try
    	{
    		Enumeration<NetworkInterface> netIFs = NetworkInterface.getNetworkInterfaces();
    		if (netIFs != null)
    		{
    			boolean isComplete = false;
    			while (netIFs.hasMoreElements()) {
                    NetworkInterface netIF = netIFs.nextElement();

                    Enumeration<InetAddress> ipAddrs = netIF.getInetAddresses();
                    while (ipAddrs.hasMoreElements() )
                    {
                        InetAddress ip = ipAddrs.nextElement();
                        if (ip.isLoopbackAddress()) continue;
                        if (ip instanceof Inet4Address) {
                            String ifName = netIF.getDisplayName();
                            if (ifName != null)
                            {
                            	if (ifName.equals(interfaceName))
                            	{
                            		// this is targetinterface
                            		String tmpAddrInet = ip.getHostAddress();
                            		
                            		if (tmpAddrInet != null)
                            		{
                            			switch(infoType)
                                		{
                                		case NET_IF_ADDR_TYPE_IP_ADDRESS:
                                		{
                                			address = tmpAddrInet;
                                			isComplete = true;
                                			break;
                                		}
                                		case NET_IF_ADDR_TYPE_BROADCAST_ADDRESS:
                                		{
                                			// getInterfaceAddresses is a separate list from
                                			// getInetAddresses, so the entry for the current
                                			// address is found by comparing address text.
                                			List<InterfaceAddress> ipAddrsIFAder = netIF.getInterfaceAddresses();
                                			for (InterfaceAddress tmpAdder: ipAddrsIFAder)
                                			{
                                				InetAddress tmpInet = tmpAdder.getAddress();
                                				if (tmpInet != null)
                                				{
                                					// InetAddress.toString gives "hostname/literal";
                                					// dropping the first character matches
                                					// getHostAddress only when the host name part is
                                					// empty.
                                					String tmpAddrIFAdder = tmpInet.toString().substring(1);
                                					if (tmpAddrIFAdder != null)
                                					{
                                						if (tmpAddrInet.equals(tmpAddrIFAdder))
                                						{
                                							// A matching entry without a broadcast address
                                							// leaves isComplete false, so the search moves on to
                                							// the interface's next IPv4 address and may end with
                                							// null.
                                							if (tmpAdder.getBroadcast() != null)
                                							{
                                								address = tmpAdder.getBroadcast().toString().substring(1);
                                								isComplete = true;
                                								// This break leaves only the for loop; the break
                                								// below exits the switch, and isComplete then stops
                                								// the address and interface loops.
                                								break;
                                							}
                                						}
                                					}
                                				}
                                			}
                                			break;
                                		}
                                		case NET_IF_ADDR_TYPE_SUBNET_MASK:
                                		{
                                			List<InterfaceAddress> ipAddrsIFAder = netIF.getInterfaceAddresses();
                                			for (InterfaceAddress tmpAdder: ipAddrsIFAder)
                                			{
                                				InetAddress tmpInet = tmpAdder.getAddress();
                                				if (tmpInet != null)
                                				{
                                					String tmpAddrIFAdder = tmpInet.toString().substring(1);
                                					if (tmpAddrIFAdder != null)
                                					{
                                						if (tmpAddrInet.equals(tmpAddrIFAdder))
                                						{
                                							// Gives the prefix length, such as "24", rather than
                                							// a dotted mask.
                                							address = String.valueOf(tmpAdder.getNetworkPrefixLength());
                                							isComplete = true;
                                							break;
                                						}
                                					}
                                				}
                                			}
                                			break;
                                		}
                                		// An unknown infoType never sets isComplete, so every
                                		// interface is scanned and null is returned.
                                		default:
                                		{
                                			break;
                                		}
                                		}
                            		}
                            	}
                            }
                            if (isComplete)
                            {
                            	break;
                            }
                            continue;
                        }
                        if (ip.isLinkLocalAddress()) continue;
                        if (ip instanceof Inet6Address) continue;
                    }

                    if (isComplete)
                    {
                    	break;
                    }
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		outputLogInfo(e);
    		return null;
    	}
    	return address;
    }
    
    /**
	 * initialize output log
	 */
	private static void initializeOuputLogFunctions()
	{
		// reflection log
        try {
        	// Looked up by name so that the logger is optional; a missing class or method is
        	// printed and leaves the fields null.
        	mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
			mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod(
					"outputLogInfo", new Class[]{long.class, Object[].class});
			mOutputLogInfoMethod .setAccessible(true);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * output log info
	 */
	private static void outputLogInfo(Object... param) {
        try {
			// Passes 0 as the long argument and param as the Object[] argument. Any exception,
			// including the one from a null method after a failed lookup, is swallowed so that
			// logging failures don't reach the caller.
			mOutputLogInfoMethod.invoke(mClassOutputLog, 0, param);
		} catch (Exception e) {}
	}
}
