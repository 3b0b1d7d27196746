package unnamed;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * Reads DNS servers from the net.dns1 to net.dns4 system properties through reflection on the
 * hidden android.os.SystemProperties class.
 */
public class DnsPropertyResolver extends ResolverBase {

    // Instância única do resolver
    public static final Resolver instance = new DnsPropertyResolver();

    @Override
    public List<String> getDnsServers() {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertiesClass.getMethod("get", String.class);
            // Cria uma lista para os servidores DNS
            List<String> servers = new ArrayList<>(5);
            // Itera sobre as propriedades possíveis
            for (String property : new String[]{"net.dns1", "net.dns2", "net.dns3", "net.dns4"}) {
                // Obtém o valor da propriedade do sistema
                String value = (String) get.invoke(null, property);
                // Verifica se a propriedade não está vazia e não está na lista de servidores
                if (value != null && value.length() != 0 && !servers.contains(value)) {
                    // Parsing normalises the address text. Duplicates are dropped both before and
                    // after parsing, so servers keep the order in which they first appear.
                    InetAddress ip = InetAddress.getByName(value);
                    if (ip != null) {
                        // Obtém o endereço IP como string
                        String hostAddress = ip.getHostAddress();
                        // Adiciona apenas se for válido
                        if (hostAddress != null && hostAddress.length() != 0 && !servers.contains(hostAddress)) {
                            servers.add(hostAddress);
                        }
                    }
                }
            }

            // Retorna a lista se não estiver vazia
            if (servers.size() > 0) {
                return servers;
            }
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Exception in findDNSByReflection", ex);
        }
        // Returns null, not an empty list, when no server is found or reflection fails.
        return null;
    }

    public DnsPropertyResolver() {
        // Chama o construtor da superclasse com o nome da classe e valor
        super(DnsPropertyResolver.class.getSimpleName(), 1000);
    }

    @Override
    public boolean isAvailable() {
        // Offered only while ConnectivityHelper reports a connection.
        return ConnectivityHelper.isConnected();
    }
}
