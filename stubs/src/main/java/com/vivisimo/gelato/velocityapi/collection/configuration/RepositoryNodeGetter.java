// Stand-in for the maker's gelato library: reads a base collection (a template) from an engine's repository.
package com.vivisimo.gelato.velocityapi.collection.configuration;

import com.vivisimo.gelato.utils.Preconditions;
import com.vivisimo.gelato.velocityapi.StandInEngine;
import com.vivisimo.gelato.velocityapi.VelocityException;
import com.vivisimo.gelato.velocityapi.VelocityInstance;

import java.util.List;

import org.w3c.dom.Element;

public class RepositoryNodeGetter {

    /** A copy of the vse-collection node of that name from the first instance whose repository has it. */
    public Element getVseCollectionRepositoryNode(String collectionName, List<VelocityInstance> instances) {
        Preconditions.checkArgumentNotBlank(collectionName, "collectionName");
        for (VelocityInstance instance : instances) {
            Element node = StandInEngine.call(engine -> {
                engine.instance(instance.getEndpointUrl());
                return StandInEngine.repositoryNode(collectionName);
            });
            if (node != null) {
                return node;
            }
        }
        throw new VelocityException("No repository node [" + collectionName + "] on " + instances + ".");
    }
}
