/*
 * Declares an empty REST controller under the path /manager/vehicle/charge, tagged by
 * RoleAuthority with value vcharge in group vehicle.
 */
package com.velvavia.zaxy.controller.manager.vehicle;

import com.velvavia.annotation.role.RoleAuthority;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/manager/vehicle/charge")
@RoleAuthority(value = "vcharge", group = "vehicle")
public class ManagerVehicleChargeController {

}
