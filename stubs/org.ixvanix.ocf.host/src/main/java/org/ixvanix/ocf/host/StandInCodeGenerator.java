/*
 * Both codegen entry points lead to one writer. It creates res if needed, writes the device
 * definition, master and resource JSON in that order, refreshes the workspace, then may copy a
 * certificate; the returned map keeps that insertion order.
 */
package org.ixvanix.ocf.host;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.ixvanix.ocf.bridge.OcfBridgePlugin;
import org.ixvanix.ocf.bridge.cert.IOcfCertProvider;
import org.ixvanix.ocf.bridge.cert.OcfCertProviderLoader;
import org.ixvanix.ocf.core.codegen.ICodeGeneratorNew;
import org.ixvanix.ocf.core.codegen.ICodeGeneratorOld;
import org.ixvanix.ocf.core.model.json.DeviceModel;
import org.ixvanix.ocf.core.model.json.MasterModel;
import org.ixvanix.ocf.core.model.json.ResourceModel;
import org.ixvanix.ocf.core.util.ResourceUtil;
import org.ixvanix.ocf.core.util.TizenProjectInfo;

import com.google.gson.GsonBuilder;

/**
 * Stand-in for the host IDE's code generator behind both codegen extension points. It generates
 * no device code, only the model files the OCF plug-ins read back: the device definition, master
 * and resource JSON under the project's res folder, then, on api-version 4.0 projects only, the
 * active certificate through the certificate provider: only their device definition names the
 * certificate files, a 5.0 model read back from master/resource names none. Each generated file
 * maps to whether it was written.
 */
public class StandInCodeGenerator implements ICodeGeneratorNew, ICodeGeneratorOld {

    @Override
    public Map<IFile, Boolean> generateCode(IProject project, DeviceModel deviceModel, IProgressMonitor monitor) {
        return generateDeviceDefJsonFile(project, deviceModel, monitor);
    }

    @Override
    public Map<IFile, Boolean> generateDeviceDefJsonFile(IProject project, DeviceModel deviceModel,
            IProgressMonitor monitor) {
        Map<IFile, Boolean> files = new LinkedHashMap<IFile, Boolean>();
        try {
            IFolder res = project.getFolder("res");
            if (!res.exists()) {
                res.create(true, true, monitor);
            }
            IFile deviceDef = getGeneratedDeviceDefJsonFile(project);
            files.put(deviceDef, ResourceUtil.deviceModelToJsonFile(deviceModel, deviceDef.getLocation().toFile()));

            MasterModel master = new MasterModel();
            ResourceUtil.generateMasterFromDeviceModel(master, deviceModel);
            IFile masterFile = getGeneratedMasterJsonFile(project);
            files.put(masterFile, write(master, masterFile));
            ResourceModel resource = new ResourceModel();
            ResourceUtil.generateResourceFromDeviceModel(resource, deviceModel);
            IFile resourceFile = getGeneratedResourceJsonFile(project);
            files.put(resourceFile, write(resource, resourceFile));
            project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
            copyCertificate(project, res);
        } catch (CoreException e) {
            // Workspace failures surface as unchecked exceptions, so the caller gets no partial
            // map.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return files;
    }

    /**
     * As the host does after generating: the active certificate goes into the res folder, on 4.0
     * projects. On the UI thread, since the provider may open the Certificate Manager.
     */
    private static void copyCertificate(final IProject project, final IFolder res) throws CoreException {
        if ("4.0".equals(TizenProjectInfo.getVersion(project)) && OcfBridgePlugin.isOcfCertExtensionExist()) {
            final IOcfCertProvider provider = OcfCertProviderLoader.loadCertProvider();
            if (provider != null && provider.canUseSmartThingsCertificate(project)) {
                // syncExec blocks this thread until the copy has run on the display thread.
                Display.getDefault().syncExec(() -> provider.copyCertificateFromStore(project, res.getProjectRelativePath()));
            }
        }
    }

    private static boolean write(Object model, IFile iFile) {
        File file = iFile.getLocation().toFile();
        try {
            Files.writeString(file.toPath(), new GsonBuilder().setPrettyPrinting().create().toJson(model));
            return true;
        } catch (IOException e) {
            // A failed write shows as false in the map instead of being thrown.
            return false;
        }
    }

    @Override
    public IFile getGeneratedDeviceDefJsonFile(IProject project) {
        return project.getFile("res/device_def.json");
    }

    @Override
    public IFile getGeneratedMasterJsonFile(IProject project) {
        return project.getFile("res/master.json");
    }

    @Override
    public IFile getGeneratedResourceJsonFile(IProject project) {
        return project.getFile("res/resource.json");
    }
}
