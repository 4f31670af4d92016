/*
 * Loads the plug-in into the shared manager as the host does and checks what it registered:
 * plug-in id, document factory, configuration structure and help. last is used because the
 * singleton manager keeps the registrations from earlier loads, such as PluginHost's, so only the
 * newest one belongs to this load.
 */
package com.inet.pdfc.plugin.imageparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.pdfc.plugin.imageparser.structure.ImageParserStructure;
import com.inet.pdfc.plugin.interfaces.DocumentFactory;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.HelpProviderImpl;

import org.junit.jupiter.api.Test;

/**
 * Job 1: the host loads the plug-in and takes what it registered.
 */
public class ImageParserPluginTest
{
    @Test
    void loadingRegistersFactoryStructureAndHelp()
    {
        ServerPluginManager manager = ServerPluginManager.getInstance();
        HelpProviderContainer help = new HelpProviderContainer();
        manager.load( new ImageParserPlugin(), help );

        assertTrue( manager.isPluginLoaded( "parser.image" ) );
        assertInstanceOf( ImageDocumentFactory.class, PluginHost.last( manager.get( DocumentFactory.class ) ) );
        assertInstanceOf( ImageParserStructure.class, PluginHost.last( manager.get( ConfigStructureProvider.class ) ) );
        // The help container is fresh, so the count of one covers only this load's provider.
        assertEquals( 1, help.getProviders().size() );
        HelpProviderImpl provider = help.getProviders().get( 0 );
        assertEquals( "parser", provider.getName() );
        assertEquals( 2252, provider.getHelpId() );
    }
}
